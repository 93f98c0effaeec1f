/*
 * Caches one ApiService built with Gson body conversion and RxJava2 call adapters, and remembers
 * the base URL that client was built from.
 */
package caldevex.sdk

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit client for the SDK's server at [baseUrl] (ApiConfig.kt). It is built on first
 * use and again when baseUrl has changed since, so a host can point the SDK at another server.
 */
object ApiProvider {

    /**
     * The uploads subscribe on this scheduler.
     */
    val scheduler: Scheduler = Schedulers.io()

    private var clientUrl: String? = null
    private var service: ApiService? = null

    /**
     * Synchronized so that the check and the two assignments below act as one step; without it,
     * two threads could each see a stale client and build one.
     */
    @Synchronized
    fun getApiService(): ApiService {
        // baseUrl is read once, so the comparison and the build use the same value even if it
        // changes meanwhile.
        val url = baseUrl
        val current = service
        if (current != null && url == clientUrl) {
            return current
        }
        // Retrofit resolves the endpoints' relative paths against a base URL that ends in '/'.
        val built = Retrofit.Builder()
                .baseUrl(if (url.endsWith("/")) url else "$url/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService::class.java)
        clientUrl = url
        service = built
        return built
    }
}

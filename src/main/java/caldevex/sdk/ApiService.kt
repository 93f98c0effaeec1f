/*
 * Declares the Retrofit POST endpoints for waypoints, events and license authentication, each
 * returning an RxJava Observable.
 */
package caldevex.sdk

import com.google.gson.JsonElement
import com.google.gson.JsonObject

import io.reactivex.Observable

import kotlin.Unit

import retrofit2.http.Body
import retrofit2.http.POST

interface  ApiService {

    @POST("v5/waypoints")
    fun postWaypoints(@Body tripAsJson: @JvmSuppressWildcards String): Observable<Unit>

    @POST("v4/events")
    fun postEvents(@Body body: JsonObject): Observable<Unit>

    @POST("v3/licenses/authenticate")
    fun authenticateLicense(@Body body: JsonObject): Observable<JsonElement>
}

/*
 * Splits a list of error events into batches and uploads them one event at a time, each through
 * its own UploadSubscriber, which reads api and advances uploadedCount.
 */
package caldevex.sdk

import io.reactivex.Observable

class BatchUploader (
        payload: List<ErrorEvent>,
        private var batchSize: Int = 100,
        internal val api: ApiService = ApiProvider.getApiService()) {

    var batches: ArrayList<ArrayList<ErrorEvent>> = payload.chunks(batchSize)

    private val pendingCount = ObservableValue<Int>(0)
    internal val uploadedCount = ObservableValue<Int>(0)

    init {
        pendingCount.setValueSilently(payload.size)
    }

    fun upload():Observable<Void> {

        // concat starts each event's upload only after the previous one completes, so an error
        // that outlasts the retries ends the whole chain.
        return Observable.concat(
                batches.flatMap { batch ->
                    batch.map {
                        Observable.create(UploadSubscriber(it, this)).retryWhen(RetryWithDelay(5, 15000)) }
                }
        )

    }



}

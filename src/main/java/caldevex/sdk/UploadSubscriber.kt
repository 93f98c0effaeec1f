/*
 * Uploads one error event each time it is subscribed. It encodes the event's JSON through
 * EventRequestFactory and posts it. On success it removes the event from the stored startup errors
 * and counts it on the uploader. A failure goes to the emitter, so BatchUploader's retry can
 * resubscribe.
 */
package caldevex.sdk

import com.google.gson.JsonObject
import com.orhanobut.logger.Logger
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class UploadSubscriber (
        val item:ErrorEvent,
        val uploader: BatchUploader): ObservableOnSubscribe<Void> {

    override fun subscribe(observer: ObservableEmitter<Void>) {

        Logger.v(
                (EventRequestFactory().sendJson(item.toJson()!!.asJsonObject) as JsonObject).toString()
        )

        val encodedRequest = EventRequestFactory().sendJson(item.toJson()!!.asJsonObject) as JsonObject

        // The emitter gets no items and completes only when postEvents completes, and each
        // resubscribe builds and posts the request again.
        uploader.api.postEvents(encodedRequest)
                .doOnComplete { observer.onComplete() }
                .subscribe({
                    Logger.v("error upload success")
                    AppPreferences.removeStartUpError(item)
                    uploader.uploadedCount.value = uploader.uploadedCount.nullableValue + 1

                }, {

                    Logger.v("error sync error => $it")
                    observer.onError(it)

                })
    }
}

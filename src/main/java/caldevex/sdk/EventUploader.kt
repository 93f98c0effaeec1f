/*
 * Posts one movement event as JSON through the syncer's api when subscribed. On success it stamps
 * syncedAt, saves the event through the syncer's store and raises completedCount, feeding
 * EventSyncer's progress.
 */
package caldevex.sdk

import com.google.gson.JsonObject
import com.orhanobut.logger.Logger
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.util.Date

internal class EventUploader (private val event: MovementEvent, private val syncer: EventSyncer) : ObservableOnSubscribe<Void> {
    override fun subscribe(emitter: ObservableEmitter<Void>) {
        Logger.v((EventRequestFactory().toJson(event) as JsonObject).toString())
        syncer.api.postEvents(EventRequestFactory().toJson(event) as JsonObject).doOnComplete({
            emitter.onComplete()
        }).subscribe({
            Logger.v("success sync");
            event.syncedAt = Date();
            syncer.store.movementEvent(event);
            syncer.completedCount.value = syncer.completedCount.peekValue()!! + 1;
        }, {
            Logger.v("Sync error => $it");
            // Passing the error on lets EventSyncer's retryWhen resubscribe and repost the event.
            emitter.onError(it);
        })
    }
}

/*
 * Runs a caller-built raw SQL query over movement events and emits them as AllMovementEvents, then
 * completes. The bounds are the start times of the last and first rows, which relies on the query
 * ordering newest first.
 */
package caldevex.sdk.shared

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class MovementEventsSubscribe(private val query: String) :
    ObservableOnSubscribe<AllMovementEvents> {
  override fun subscribe(observer: ObservableEmitter<AllMovementEvents>) {
    try {
      val events =
          RoomMovementStore.database
              .movementEventDao()
              .runRawQuery(query)
              .map { caldevex.sdk.MovementEvent(it) }
              .toTypedArray()
      // An empty result emits nothing and only completes, unlike the location and visit loaders,
      // which emit an empty bundle.
      if (events.isNotEmpty()) {
        // Newest first, so the range starts at the last event.
        val first = events.last().startTime
        val last = events.first().startTime
        observer.onNext(AllMovementEvents(first, last, events))
      }
      observer.onComplete()
    } catch (e: Exception) {
      e.printStackTrace()
      observer.onError(e)
    }
  }
}

/*
 * Runs a caller-built raw SQL query over movement events and emits the whole result as one
 * MovementEvent array, then completes. An empty result still emits an empty array, and errors are
 * printed and passed to onError.
 */
package caldevex.sdk.shared

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import caldevex.sdk.MovementEvent

internal class MovementEventsArraySubscribe(private val query: String) :
    ObservableOnSubscribe<Array<MovementEvent>> {
  override fun subscribe(observer: ObservableEmitter<Array<MovementEvent>>) {
    try {
      val events =
          RoomMovementStore.database
              .movementEventDao()
              .runRawQuery(query)
              .map { MovementEvent(it) }
              .toTypedArray()
      observer.onNext(events)
      observer.onComplete()
    } catch (e: Exception) {
      e.printStackTrace()
      observer.onError(e)
    }
  }
}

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
              .map { it -> caldevex.sdk.MovementEvent(it) }
              .toTypedArray()
      if (events.isNotEmpty()) {
        val first = events.first().startTime
        val last = events.last().startTime
        observer.onNext(AllMovementEvents(first, last, events))
      }
      observer.onComplete()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
}

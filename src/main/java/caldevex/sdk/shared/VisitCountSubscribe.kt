package caldevex.sdk.shared

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class VisitCountSubscribe(private val query: String) :
    ObservableOnSubscribe<Int> {
  override fun subscribe(it: ObservableEmitter<Int>) {
    it.onNext(RoomMovementStore.database
        .waypointVisitDao()
        .queryForInt(query))
    it.onComplete()
  }
}

/*
 * Emits the single integer a caller-built count query returns, then completes; no try block here
 * catches a failing query.
 */
package caldevex.sdk.shared

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class VisitCountSubscribe(private val query: String) :
    ObservableOnSubscribe<Int> {
  override fun subscribe(emitter: ObservableEmitter<Int>) {
    emitter.onNext(RoomMovementStore.database
        .waypointVisitDao()
        .queryForInt(query))
    emitter.onComplete()
  }
}

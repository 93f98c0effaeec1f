/*
 * Loads visits between two dates through the DAO, converts each to MovementEvent2 and emits them
 * once as an AllVisits bundle before completing. There is no try block, so a failing DAO call
 * throws out of subscribe.
 */
package caldevex.sdk.shared

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import caldevex.sdk.MovementEvent2
import java.util.Date

internal class VisitsInRangeSubscribe(private val start: Date, private val end: Date) : ObservableOnSubscribe<AllVisits> {
    override fun subscribe(emitter:  ObservableEmitter<AllVisits>) {
        val visits = RoomMovementStore.database.waypointVisitDao().getVisitsBetween(start, end).map { MovementEvent2(it) }.toTypedArray()
        // Newest first, so the range starts at the last visit; an empty range keeps the dates asked.
        val first = visits.lastOrNull()?.timestamp ?: start
        val last = visits.firstOrNull()?.timestamp ?: end
        emitter.onNext(AllVisits(first, last, visits))
        emitter.onComplete()
    }
}

package caldevex.sdk.shared

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import caldevex.sdk.MovementEvent2
import java.util.Date

internal class VisitsInRangeSubscribe(private val start: Date, private val end: Date) : ObservableOnSubscribe<AllVisits> {
    override fun subscribe(it:  ObservableEmitter<AllVisits>) {
        val visits = RoomMovementStore.database.waypointVisitDao().getVisitsBetween(start, end).map { MovementEvent2(it) }.toTypedArray()
        val first = visits.first().timestamp
        val last = visits.last().timestamp
        it.onNext(AllVisits(first, last, visits))
        it.onComplete()
    }
}

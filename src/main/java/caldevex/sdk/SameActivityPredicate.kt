/*
 * Tests whether a new movement event has the same event type as the previous event captured at
 * construction.
 */
package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.functions.Predicate

class SameActivityPredicate(private val previousEvent: MovementEvent?): Predicate<MovementEvent> {
    override fun test(t: MovementEvent): Boolean {
        return isSameActivity(t)
    }

    private fun isSameActivity(latestEvent: MovementEvent): Boolean {
        // With no previous event, any event passes, so a first event is always accepted.
        if (previousEvent == null) {
            Logger.v("SavitzkyGolay => NULLS")
            return true
        }
        Logger.v("SavitzkyGolay => ${latestEvent.eventType} > ${previousEvent.eventType}")
        return latestEvent.eventType == previousEvent.eventType
    }

}

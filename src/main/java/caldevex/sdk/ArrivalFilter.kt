package caldevex.sdk

import io.reactivex.functions.Predicate

/**
 * Passes only arrival events.
 */
object ArrivalFilter : Predicate<MovementEvent> {
    override fun test(e: MovementEvent): Boolean {
        return e.eventType == EventType.arrival
    }
}

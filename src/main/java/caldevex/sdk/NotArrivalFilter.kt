/*
 * Passes every event whose type is not arrival, including unknown events.
 */
package caldevex.sdk

import io.reactivex.functions.Predicate

object NotArrivalFilter : Predicate<MovementEvent> {
    override fun test(e: MovementEvent): Boolean {
        if (e.eventType == EventType.unknown) {
            return true
        }
        return !listOf(EventType.arrival).contains(e.eventType)
    }
}

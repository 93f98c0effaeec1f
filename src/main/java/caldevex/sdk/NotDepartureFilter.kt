/*
 * Passes every movement event whose type is not departure.
 */
package caldevex.sdk

import io.reactivex.functions.Predicate

object NotDepartureFilter : Predicate<MovementEvent> {
    override fun test(e: MovementEvent): Boolean {
        return !listOf(EventType.departure).contains(e.eventType)
    }
}

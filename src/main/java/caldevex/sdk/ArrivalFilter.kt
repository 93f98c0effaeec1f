/*
 * Passes only movement events whose type is arrival.
 */
package caldevex.sdk

import io.reactivex.functions.Predicate

object ArrivalFilter : Predicate<MovementEvent> {
    override fun test(event: MovementEvent): Boolean {
        return event.eventType == EventType.arrival
    }
}

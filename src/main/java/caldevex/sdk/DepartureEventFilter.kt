/*
 * Passes only movement events whose type is anything but departure.
 */
package caldevex.sdk

import io.reactivex.functions.Predicate

object DepartureEventFilter : Predicate<MovementEvent> {
    override fun test(movementEvent: MovementEvent): Boolean {
        return movementEvent.eventType != EventType.departure
    }
}

/*
 * Accepts only movement events of type EventType.arrival; test delegates to isArrivalEvent, which
 * can also be called directly.
 */
package caldevex.sdk

import io.reactivex.functions.Predicate

object ArrivalEventPredicate : Predicate<MovementEvent> {
    override fun test(t: MovementEvent): Boolean {
        return isArrivalEvent(t)
    }

    fun isArrivalEvent(event: MovementEvent): Boolean {
        return event.eventType == EventType.arrival
    }
}

/*
 * Accepts only movement events of type EventType.still; test delegates to isStillEvent, also
 * callable directly.
 */
package caldevex.sdk

import io.reactivex.functions.Predicate

object StillEventFilter : Predicate<MovementEvent> {
    override fun test(t: MovementEvent): Boolean {
        return isStillEvent(t)
    }

    fun isStillEvent(event: MovementEvent): Boolean {
        return event.eventType == EventType.still
    }
}

/*
 * Passes a movement event only when its type is EventType.still; test forwards to isStillEvent.
 */
package caldevex.sdk

import io.reactivex.functions.Predicate

object StillEventPredicate : Predicate<MovementEvent> {
    override fun test(t: MovementEvent): Boolean {
        return isStillEvent(t)
    }

    fun isStillEvent(event: MovementEvent): Boolean {
        return event.eventType == EventType.still
    }
}

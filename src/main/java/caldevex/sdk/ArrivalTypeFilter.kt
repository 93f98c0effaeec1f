package caldevex.sdk

import io.reactivex.functions.Predicate

/**
 * @return true if arrival event (MovementEvent) type is detected.
 */
internal object ArrivalTypeFilter : Predicate<MovementEvent> {
    override fun test(event: MovementEvent): Boolean {
        // Only arrival events pass; all other types are dropped.
        return event.eventType == EventType.arrival
    }
}

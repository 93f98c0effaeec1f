package caldevex.sdk

import io.reactivex.functions.Predicate

/**
 * @return true if arrival event (MovementEvent) type is detected.
 */
internal object StationaryArrivalTypeFilter : Predicate<MovementEvent> {
    override fun test(event: MovementEvent): Boolean{
        // Only arrival events pass, so fences are added only for arrivals.
        return event.eventType == EventType.arrival
    }
}

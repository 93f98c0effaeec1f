package caldevex.sdk

import io.reactivex.functions.Predicate

/**
 * @return true if the event is of unknown type or is not an arrival
 */
internal object NonArrivalTypeFilter : Predicate<MovementEvent> {
    override fun test(event: MovementEvent): Boolean {
        // Unknown already fails the arrival check, so the result is simply "type is not arrival".
        return if (event.eventType == EventType.unknown) true else !listOf(EventType.arrival).contains(event.eventType)
    }
}

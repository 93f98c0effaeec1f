/*
 * Passes any movement event whose type is not departure.
 */
package caldevex.sdk

internal object NotDepartureEventFilter {
    fun isNotDepartureEvent(event: MovementEvent): Boolean {
        return event.eventType != EventType.departure
    }
}

/*
 * Passes any moving event whose wrapped event type is not arrival.
 */
package caldevex.sdk

internal object NotArrivalEventFilter {
    fun isNotArrivalEvent(movingEvent: MovingEvent): Boolean {
        return movingEvent.event.eventType != EventType.arrival
    }
}

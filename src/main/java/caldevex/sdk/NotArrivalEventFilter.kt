package caldevex.sdk

internal object NotArrivalEventFilter {
    /**
     * Keeps pairs whose latest event is not an arrival.
     */
    fun isNotArrivalEvent(it: MovingEvent): Boolean {
        return it.event.eventType != EventType.arrival
    }
}

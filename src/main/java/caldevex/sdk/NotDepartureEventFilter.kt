package caldevex.sdk

internal object NotDepartureEventFilter {
    /**
     * Passes when the latest event is not a departure.
     */
    fun isNotDepartureEvent(it: MovementEvent): Boolean {
        return it.eventType != EventType.departure
    }
}

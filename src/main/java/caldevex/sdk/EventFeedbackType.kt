/*
 * Maps between feedback kinds and the string codes defined on MovementEvent, and gives each kind a
 * display label. Each constant stores its code in value, and fromValue reverses that lookup. Any
 * string that matches no listed code decodes to unknown, so decoding never throws.
 */
package caldevex.sdk

enum class EventFeedbackType(val value: String) {
    unknown(MovementEvent.unknownType),
    deliveredLate(MovementEvent.deliveredLateType),
    unexpectedDelay(MovementEvent.unexpectedDelayType),
    locationIncorrect(MovementEvent.locationIncorrectType),
    accurateEvent(MovementEvent.accurateEventType),
    poorSignal(MovementEvent.poorSignalType),
    fictionalEvent(MovementEvent.fictionalEventType);

    // display name
    val label: String
        get() = when (this) {
            deliveredLate -> "Delivered Late"
            unexpectedDelay -> "Unexpected Delay"
            locationIncorrect -> "Location Incorrect"
            accurateEvent -> "Accurate Event"
            poorSignal -> "Poor Signal"
            fictionalEvent -> "Fictional Event"
            else -> "Unknown"
        }

    companion object {

        /**
         * Lists the constants in declaration order, the same order as the enum's own values().
         */
        val allValues: Array<EventFeedbackType> = arrayOf(unknown, deliveredLate, unexpectedDelay, locationIncorrect,
            accurateEvent, poorSignal, fictionalEvent)

        /**
         * The unknown code is not matched explicitly. It falls to the else branch along with every
         * unrecognised string.
         */
        fun fromValue(v: String): EventFeedbackType {
            return when (v) {
                MovementEvent.deliveredLateType -> deliveredLate
                MovementEvent.unexpectedDelayType -> unexpectedDelay
                MovementEvent.locationIncorrectType -> locationIncorrect
                MovementEvent.accurateEventType -> accurateEvent
                MovementEvent.poorSignalType -> poorSignal
                MovementEvent.fictionalEventType -> fictionalEvent
                else -> unknown
            }
        }
    }

}

/*
 * Wraps the moving flag and the event together into one MovingEvent.
 */
package caldevex.sdk

internal object StateEventCombiner {
    fun combineState(moving: Boolean, event: MovementEvent): MovingEvent {
        return MovingEvent(moving, event)
    }
}

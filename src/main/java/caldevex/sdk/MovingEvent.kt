/*
 * Holds a moving flag together with a movement event as one value.
 */
package caldevex.sdk

data class MovingEvent(
        val moving: Boolean,
        val event: MovementEvent
)

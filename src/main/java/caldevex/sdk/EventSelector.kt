/*
 * Returns the given event unchanged; the moving flag plays no part.
 */
package caldevex.sdk

internal object EventSelector {
    fun selectEvent(moving: Boolean, event: MovementEvent): MovementEvent {
        return event
    }
}

/*
 * Pairs MovementEvent records with the start and end dates of their range.
 */
package caldevex.sdk

import java.util.Date

data class AllMovementEvents(
        val start: Date,
        val end: Date,
        val events: Array<MovementEvent>
)

/*
 * Holds the movement events found between the start and end dates.
 */
package caldevex.sdk.shared

import java.util.Date
import caldevex.sdk.MovementEvent

data class AllMovementEvents(val start: Date, val end: Date, val events: Array<MovementEvent>)

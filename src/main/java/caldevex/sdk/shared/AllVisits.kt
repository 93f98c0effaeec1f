/*
 * Holds the visits, as MovementEvent2 values, found between start and end.
 */
package caldevex.sdk.shared

import java.util.Date
import caldevex.sdk.MovementEvent2

data class AllVisits(val start: Date, val end: Date, val visits: Array<MovementEvent2>)

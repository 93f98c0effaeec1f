/*
 * Pairs MovementEvent2 visits with the start and end dates of their range.
 */
package caldevex.sdk

import java.util.Date

data class AllVisits(
        val start: Date,
        val end: Date,
        val visits: Array<MovementEvent2>
)

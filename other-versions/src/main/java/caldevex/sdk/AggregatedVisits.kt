/*
 * Holds visits and waypoints between start and end dates, with integer totals keyed by date.
 */
package caldevex.sdk

import java.util.Date

data class AggregatedVisits(
        val start: Date,
        val end: Date,
        val totals: HashMap<Date, Int>,
        val waypoints: Array<Waypoint>,
        val visits: Array<MovementEvent2>
)

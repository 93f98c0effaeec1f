/*
 * Groups Location2 records with the start and end dates that bound them.
 */
package caldevex.sdk

import java.util.Date

data class AllLocations(
        val start: Date,
        val end: Date,
        val locations: Array<Location2>
)

/*
 * Holds the locations found for the time range from start to end.
 */
package caldevex.sdk.shared

import java.util.Date
import caldevex.sdk.LocationData

data class AllLocations(val start: Date, val end: Date, val locations: Array<LocationData>)

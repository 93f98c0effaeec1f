/*
 * Maps a location window to the distance between its first and last entries, or 0.0 for an empty
 * list.
 */
package caldevex.sdk.services

import io.reactivex.functions.Function
import caldevex.sdk.LocationData

internal object WindowDistanceMapper : Function<ArrayList<LocationData>, Double> {

    override fun apply(list: ArrayList<LocationData>): Double {
        val first = list.firstOrNull()
        val last = list.lastOrNull()
        // With one entry, first and last are the same object.
        return if (first != null && last != null) first.distanceTo(last) else 0.0
    }

}

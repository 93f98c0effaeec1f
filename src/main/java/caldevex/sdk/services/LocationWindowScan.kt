/*
 * Scan step that appends each location and returns a fresh list of at most the last two, used as
 * the window for totalDistance.
 */
package caldevex.sdk.services

import io.reactivex.functions.BiFunction
import caldevex.sdk.LocationData

object LocationWindowScan : BiFunction<ArrayList<LocationData>, LocationData?, ArrayList<LocationData>> {
    override fun apply(list: ArrayList<LocationData>, location: LocationData): ArrayList<LocationData> {
        if (location == null) throw NullPointerException()
        // Example: [a, b] plus c returns [b, c], while the passed list is left holding all three.
        list.add(location)
        return ArrayList(list.takeLast(2))
    }

}

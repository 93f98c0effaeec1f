/*
 * Scan step that adds the distance between the first and last locations of each window to the
 * running total.
 */
package caldevex.sdk.services

import io.reactivex.functions.BiFunction
import caldevex.sdk.LocationData

internal object DistanceSumScan : BiFunction<Double, ArrayList<LocationData>, Double> {
    override fun apply(sum: Double, list: ArrayList<LocationData>): Double {
        // With an empty list the let yields null, so the result is 0.0 rather than the old sum; a
        // sum of 5.0 with ends 3 m apart gives 8.0.
        return (sum?.let { total ->
            val latest = list.lastOrNull()
            val earliest = list.firstOrNull()

            if (latest != null && earliest != null) {
                total + (earliest.distanceTo(latest))
            } else {
                null
            }
        }
                ?: 0.0)
    }

}

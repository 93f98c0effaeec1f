package caldevex.sdk.services

import io.reactivex.functions.BiFunction
import caldevex.sdk.LocationData

object DistanceSum : BiFunction<Double, ArrayList<LocationData>, Double> {

    override fun apply(t1: Double, t2: ArrayList<LocationData>): Double {
        return accumulate(t1, t2)
    }

    // Adds the distance between the first and last fix to the running total; 0.0 if any part is missing
    fun accumulate(acc: Double?, list: ArrayList<LocationData>?): Double {

        // first() and last() throw on an empty list, so an empty batch fails instead of returning
        // 0.0.
        val first = list?.first()
        val last = list?.last()

        if (acc != null && first != null && last != null) {
            // With a single fix, first and last are the same point and add zero distance.
            return acc.plus(first.distanceTo(last))
        }

        return 0.0
    }
}

/*
 * Passes a location only when LocationData.isValidCoordinate accepts its converted coordinate, and
 * logs a warning for each one it rejects.
 */
package caldevex.sdk.services

import com.orhanobut.logger.Logger
import io.reactivex.functions.Predicate
import caldevex.sdk.LocationData

internal object CoordinateValidPredicate : Predicate<LocationData> {

    override fun test(t: LocationData): Boolean {
        val valid = LocationData.isValidCoordinate(t.toCoordinate())
        if (!valid) {
            Logger.w("Coordinate invalid.")
        }
        return valid
    }

}

/*
 * Reads a location's speed, clamping negative values to 0.0.
 */
package caldevex.sdk.services

import io.reactivex.functions.Function
import caldevex.sdk.LocationData

internal object SpeedMapper : Function<LocationData, Double> {

    override fun apply(t: LocationData): Double {
        // Example: -1.0 becomes 0.0; 2.5 stays 2.5.
        return t.speed.let { if (it < 0) 0.0 else it }
    }

}

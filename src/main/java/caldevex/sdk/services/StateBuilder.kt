/*
 * Maps each LocationData to a MovementEvent2 pairing the raw location with a waypoint rounded at
 * the configured accuracy.
 */
package caldevex.sdk.services

import io.reactivex.functions.Function
import caldevex.sdk.AccuracyLevel
import caldevex.sdk.LocationData
import caldevex.sdk.MovementEvent2
import caldevex.sdk.Position

class StateBuilder(private val accuracy: AccuracyLevel) : Function<LocationData, MovementEvent2> {

    override fun apply(t: LocationData): MovementEvent2 {
        return buildState(t)
    }

    fun buildState(location: LocationData) : MovementEvent2 {
        // One accuracy both rounds the coordinate and is stored with the waypoint.
        val latLng = location.toRoundedCoordinate(accuracy)
        val waypoint = Position(latLng, accuracy)
        return MovementEvent2(location = location, waypoint = waypoint)
    }
}

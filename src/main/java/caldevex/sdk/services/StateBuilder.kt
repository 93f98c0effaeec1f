package caldevex.sdk.services

import io.reactivex.functions.Function
import caldevex.sdk.AccuracyLevel
import caldevex.sdk.GeoFix
import caldevex.sdk.MovementEvent2
import caldevex.sdk.Waypoint

class StateBuilder(private val accuracy: AccuracyLevel) : Function<GeoFix, MovementEvent2> {

    override fun apply(t: GeoFix): MovementEvent2 {
        return buildState(t)
    }

    fun buildState(location: GeoFix) : MovementEvent2 {
        // The waypoint coordinate is derived at the configured accuracy, while the raw fix is kept
        // unchanged.
        val latLng = location.toLatLng(accuracy)
        val waypoint = Waypoint(latLng, accuracy)
        return MovementEvent2(location = location, waypoint = waypoint)
    }
}

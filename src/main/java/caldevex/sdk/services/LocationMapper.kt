package caldevex.sdk.services

import android.location.Location
import io.reactivex.functions.Function
import caldevex.sdk.LocationData
import caldevex.sdk.toLocationPoint

object LocationMapper : Function<Location, LocationData> {

    override fun apply(t: Location): LocationData {
        return convert(t)
    }

    fun convert(location: Location): LocationData {
        // Conversion is left entirely to toLocationPoint; this object only adapts it to the Rx
        // Function interface.
        return location.toLocationPoint()
    }
}

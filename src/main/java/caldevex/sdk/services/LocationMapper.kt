package caldevex.sdk.services

import android.location.Location
import io.reactivex.functions.Function
import caldevex.sdk.GeoFix
import caldevex.sdk.LocationConverter

object LocationMapper : Function<Location, GeoFix> {

    override fun apply(t: Location): GeoFix {
        return convert(t)
    }

    fun convert(it: Location): GeoFix {
        // Conversion is left entirely to LocationConverter; this object only adapts it to the Rx
        // Function interface.
        return LocationConverter.toGeoFix(it)
    }
}

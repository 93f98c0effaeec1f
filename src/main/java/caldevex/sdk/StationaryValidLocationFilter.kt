package caldevex.sdk

import io.reactivex.functions.Predicate

/**
 * @return true if valid latlng is found in event
 */
internal object StationaryValidLocationFilter : Predicate<MovementEvent> {
    override fun test(it: MovementEvent): Boolean {
        // A missing location or latLng throws here instead of returning false.
        return LocationData.isValidCoordinate(it.location?.toCoordinate()!!)
    }
}

package caldevex.sdk

import io.reactivex.functions.Predicate

/**
 * @return true if valid latlng is found in event
 */
internal object ValidLocationFilter : Predicate<MovementEvent> {
    override fun test(event: MovementEvent): Boolean {
        // A missing location gives false.
        return event.location?.let { location -> LocationData.isValidCoordinate(location.toCoordinate()) } ?: false
    }
}

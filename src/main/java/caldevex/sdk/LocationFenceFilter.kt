package caldevex.sdk

import io.reactivex.functions.Predicate

/**
 * Only events with a location whose coordinate passes LocationData.isValidCoordinate continue.
 */
object LocationFenceFilter : Predicate<MovementEvent> {
    override fun test(event: MovementEvent): Boolean {
        return event.location?.let { location -> LocationData.isValidCoordinate(location.toCoordinate()) } ?: false
    }
}

package caldevex.sdk

import io.reactivex.functions.Predicate

/**
 * Only events whose coordinate passes LocationData.isValidCoordinate continue.
 */
object LocationFenceFilter : Predicate<MovementEvent> {
    override fun test(e: MovementEvent): Boolean {
        return LocationData.isValidCoordinate(e.location?.toCoordinate()!!)
    }
}

package caldevex.sdk

import io.reactivex.functions.BiFunction

/**
 * Selects the latest location, ignoring the movement event.
 */
internal object StationaryLocationSelector : BiFunction<MovementEvent, LocationData, LocationData> {
    override fun apply(movementEvent: MovementEvent, location: LocationData): LocationData {
        // The movement event is dropped; the arrival takes the latest filtered location.
        return location
    }
}

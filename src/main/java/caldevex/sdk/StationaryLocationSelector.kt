package caldevex.sdk

import io.reactivex.functions.BiFunction

/**
 * Selects the latest location, ignoring the movement event.
 */
internal object StationaryLocationSelector : BiFunction<MovementEvent, Location2, Location2> {
    override fun apply(movementEvent: MovementEvent, location: Location2): Location2 {
        // The movement event is dropped; the arrival takes the latest filtered location.
        return location
    }
}

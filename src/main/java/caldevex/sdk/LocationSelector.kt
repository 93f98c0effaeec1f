package caldevex.sdk

import io.reactivex.functions.BiFunction

/**
 * Selects the latest location, ignoring the movement event.
 */
internal object LocationSelector : BiFunction<MovementEvent, LocationData, LocationData> {
    /**
     * The movement event only gates the timing; its own location is discarded.
     */
    override fun apply(movementEvent: MovementEvent, location: LocationData): LocationData {
        return location
    }
}

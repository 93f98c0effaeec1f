package caldevex.sdk

import io.reactivex.functions.BiFunction

/**
 * Selects the latest location, ignoring the movement event.
 */
internal object LocationSelector : BiFunction<MovementEvent, Location2, Location2> {
    /**
     * The movement event only gates the timing; its own location is discarded.
     */
    override fun apply(movementEvent: MovementEvent, location: Location2): Location2 {
        return location
    }
}

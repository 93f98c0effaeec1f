/*
 * Combiner for withLatestFrom that drops the event and returns the latest location.
 */
package caldevex.sdk

import io.reactivex.functions.BiFunction

object LocationPicker : BiFunction<MovementEvent, LocationData, LocationData> {
    override fun apply(t1: MovementEvent, t2: LocationData): LocationData {
        return t2
    }
}

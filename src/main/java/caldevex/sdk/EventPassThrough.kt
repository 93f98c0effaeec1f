/*
 * Combiner for withLatestFrom that ignores the Boolean value and returns the event.
 */
package caldevex.sdk

import io.reactivex.functions.BiFunction

object EventPassThrough : BiFunction<Boolean, MovementEvent, MovementEvent> {
    override fun apply(t1: Boolean, t2: MovementEvent): MovementEvent {
        return t2
    }
}

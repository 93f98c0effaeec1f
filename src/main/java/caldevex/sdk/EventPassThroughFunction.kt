/*
 * Combines a Boolean with a movement event by returning the event unchanged; the Boolean flag is
 * ignored entirely.
 */
package caldevex.sdk

import io.reactivex.functions.BiFunction

object EventPassThroughFunction : BiFunction<Boolean, MovementEvent, MovementEvent> {
    override fun apply(t1: Boolean, t2: MovementEvent): MovementEvent {
        return passEvent(t1, t2)
    }

    fun passEvent(flag: Boolean, event: MovementEvent): MovementEvent {
        return event
    }
}

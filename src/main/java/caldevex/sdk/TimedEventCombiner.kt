/*
 * Returns the given event unchanged; the timed value plays no part.
 */
package caldevex.sdk

import io.reactivex.schedulers.Timed

internal object TimedEventCombiner {
    fun pairTimedEvent(timed: Timed<Long>, event: MovementEvent): MovementEvent {
        return event
    }
}

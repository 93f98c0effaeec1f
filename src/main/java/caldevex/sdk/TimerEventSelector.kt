/*
 * Combiner for withLatestFrom that drops the timer tick and returns the latest movement event.
 */
package caldevex.sdk

import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Timed

object TimerEventSelector : BiFunction<Timed<Long>, MovementEvent, MovementEvent> {
    override fun apply(tick: Timed<Long>, event: MovementEvent): MovementEvent {
        return event
    }
}

package caldevex.sdk

import io.reactivex.functions.BiFunction

/**
 * Passes the last movement event object forward, useful to pass events along the pipeline.
 */
internal object StationaryEventPassthrough : BiFunction<Boolean, MovementEvent, MovementEvent> {
    /**
     * The debounced Boolean is dropped, and the most recent movement event is what goes on.
     */
    override fun apply(flag: Boolean, event: MovementEvent): MovementEvent {
        return event
    }
}

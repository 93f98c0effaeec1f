package caldevex.sdk

import io.reactivex.functions.BiFunction

/**
 * Passes the last movement event object forward, useful to pass events along the pipeline.
 */
internal object MovementPassthrough : BiFunction<Boolean, MovementEvent, MovementEvent> {
    /**
     * The Boolean from the motion source is ignored; only the latest event is used.
     */
    override fun apply(flag: Boolean, m: MovementEvent): MovementEvent {
        return m
    }
}

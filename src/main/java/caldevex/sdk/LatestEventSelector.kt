package caldevex.sdk

import io.reactivex.functions.BiFunction

// Passes on the latest event and ignores the movement flag
internal object LatestEventSelector : BiFunction<Boolean, MovementEvent, MovementEvent> {
  /**
   * The flag is unused, so only the event decides what the filter sees.
   */
  fun select(moving: Boolean, event: MovementEvent) = event
  override fun apply(t1: Boolean, t2: MovementEvent): MovementEvent {
    return select(t1, t2)
  }
}

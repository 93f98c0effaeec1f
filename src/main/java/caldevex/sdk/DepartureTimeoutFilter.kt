/*
 * Passes only the tick with value 45, which the one-second interval emits about 46 seconds after
 * it starts.
 */
package caldevex.sdk

import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Timed

object DepartureTimeoutFilter : Predicate<Timed<Long>> {
    override fun test(timedTick: Timed<Long>): Boolean {
        return timedTick.value() == 45L
    }
}

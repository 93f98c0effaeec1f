/*
 * Maps any movement event to true, ignoring its contents; apply just delegates to alwaysTrue.
 */
package caldevex.sdk

import io.reactivex.functions.Function

object AlwaysTrueFunction : Function<MovementEvent, Boolean> {
    override fun apply(t: MovementEvent): Boolean {
        return alwaysTrue(t)
    }

    fun alwaysTrue(event: MovementEvent): Boolean {
        return true
    }
}

/*
 * Turns a metres-per-second value into a Speed through fromMetersPerSecond.
 */
package caldevex.sdk.services

import io.reactivex.functions.Function

internal object SampleMapper : Function<Double, Speed> {

    override fun apply(t: Double): Speed {
        return fromMetersPerSecond(t)
    }

}

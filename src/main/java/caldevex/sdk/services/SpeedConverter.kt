/*
 * Converts meters per second into a Speed carrying kph and mph.
 */
package caldevex.sdk.services

import kotlin.math.max

const val NO_SPEED = 0.0
const val MPH_PER_KPH = 0.62

fun fromMetersPerSecond(metersPerSecond: Double): Speed {
    // Example: 10 m/s gives 36 kph and 22.32 mph; negative input gives 0 for both, while mps stays
    // as passed.
    val kph = max(NO_SPEED, metersPerSecond * 60.0 * 60.0 / 1000.0)
    val mph = kph * MPH_PER_KPH

    return Speed(metersPerSecond, kph, mph)
}

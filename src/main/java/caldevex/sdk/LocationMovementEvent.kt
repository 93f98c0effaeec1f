/*
 * Pairs a sampled location with the latest published event; either may be null.
 */
package caldevex.sdk

data class LocationMovementEvent(
        val location: LocationData?,
        val latestEvent: MovementEvent?
)

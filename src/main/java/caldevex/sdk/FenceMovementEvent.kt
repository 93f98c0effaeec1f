/*
 * Pairs a fence event with the movement event it goes with.
 */
package caldevex.sdk

import caldevex.sdk.protocols.LocationService

data class FenceMovementEvent(val fenceEvent: LocationService.FenceEvent, val movementEvent: MovementEvent)

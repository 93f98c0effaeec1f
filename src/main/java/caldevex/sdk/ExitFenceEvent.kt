/*
 * Pairs a fence event with a flag for whether it was an exit.
 */
package caldevex.sdk

import caldevex.sdk.protocols.LocationService

data class ExitFenceEvent(val didExit: Boolean, val fenceEvent: LocationService.FenceEvent)

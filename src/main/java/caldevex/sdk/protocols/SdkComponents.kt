package caldevex.sdk.protocols

import caldevex.sdk.MovementEventPublisher
import caldevex.sdk.services.LocationService

/**
 * Gives access to the shared settings publisher and the location service.
 */
interface SdkComponents {

    fun getSettings(): MovementEventPublisher

    fun getSensorService(): LocationService
}

/*
 * serviceClient has the services package's LocationService type, not the protocols interface of
 * the same name.
 */
package caldevex.sdk.protocols

import caldevex.sdk.EventPublisher
import caldevex.sdk.services.LocationService

/**
 * Gives access to the shared settings publisher and the location service.
 */
interface ServiceProvider {

    val settings: EventPublisher

    val serviceClient: LocationService
}

/*
 * Side-effect hook that starts the location service each time it receives an event.
 */
package caldevex.sdk

import io.reactivex.functions.Consumer
import caldevex.sdk.services.AppService

object LocationStopper : Consumer<MovementEvent> {
    override fun accept(event: MovementEvent) {
        AppService.locationService.startLocationService()
    }
}

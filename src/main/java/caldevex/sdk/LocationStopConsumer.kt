package caldevex.sdk

import io.reactivex.functions.Consumer
import caldevex.sdk.services.AppService

/**
 * Starts the location service before the latest location is taken for the arrival.
 */
internal object LocationStopConsumer: Consumer<MovementEvent> {
    override fun accept(event: MovementEvent) {
        // Updates are restarted so that the location chosen afterwards is fresh.
        AppService.locationService.startLocationService()
    }
}

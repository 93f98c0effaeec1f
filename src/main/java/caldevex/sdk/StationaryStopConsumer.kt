package caldevex.sdk

import io.reactivex.functions.Consumer
import caldevex.sdk.services.AppService

/**
 * Starts the location service before the latest location is taken for the arrival.
 */
internal object StationaryStopConsumer: Consumer<MovementEvent> {
    override fun accept(event: MovementEvent) {
        // Updates are restarted before the location lookup so that the arrival uses a current fix.
        AppService.locationService.startLocationService()
    }
}

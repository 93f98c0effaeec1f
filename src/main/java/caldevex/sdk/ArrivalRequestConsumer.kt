package caldevex.sdk

import io.reactivex.functions.Consumer
import caldevex.sdk.services.AppService
import java.util.UUID

/**
 * Arrival request handler which adds a geofence at the arrival location so that the exit
 * can be detected, then stops the location service.
 */
internal object ArrivalRequestConsumer: Consumer<MovementEvent> {
    override fun accept(event: MovementEvent) {
        // A null location gives a null latLng, which is passed to the fence unchanged.
        val latLng = event.location?.toCoordinate()

        //Fence trigger event
        AppService.locationService.addFence(
                GeofenceRegion(UUID.randomUUID().toString(), latLng))

        //End the ongoing location service
        AppService.locationService.stopLocationService()
    }
}

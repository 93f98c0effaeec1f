/*
 * On each event it receives, registers a geofence with a random UUID id at the event's coordinate,
 * then stops location updates.
 */
package caldevex.sdk

import io.reactivex.functions.Consumer
import caldevex.sdk.services.AppService
import java.util.UUID

object ArrivalAlarmHandler : Consumer<MovementEvent> {
    override fun accept(event: MovementEvent) {
        // The coordinate is null when the event has no location.
        val coordinate = event.location?.toCoordinate()
        AppService.locationService
                .addFence(GeofenceRegion(UUID.randomUUID().toString(), coordinate))

        AppService.locationService.stopLocationService()
    }
}

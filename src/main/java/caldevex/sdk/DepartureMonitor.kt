/*
 * Converts fence exits from the location service into published departure events. Each fence event
 * whose identifier is "exited" is paired with the publisher's latest event and dropped if that
 * event is already a departure or en-route; otherwise a departure is published and location
 * updates are started. Monitoring starts in the constructor.
 */
package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.schedulers.Schedulers
import caldevex.sdk.protocols.ServiceProvider
import caldevex.sdk.services.LocationService
import caldevex.sdk.shared.MovementRepository
import caldevex.sdk.shared.RoomMovementStore
import java.util.Date

class DepartureMonitor (private val locationService: LocationService,
                        private val eventPublisher: EventPublisher,
                        var store: MovementRepository = RoomMovementStore, val mode: Int = 0): ServiceProvider {

    override val serviceClient get() = locationService
    override val settings get() = eventPublisher

    init {
        this.startMonitoring()
    }

    fun startMonitoring() {

        // Fence exits that arrive before the publisher has emitted any event are dropped by
        // withLatestFrom, since there is no latest event to pair them with.
        locationService.fenceEvents()
                .map { event -> ExitFenceEvent(didExit = event.identifier == "exited", fenceEvent = event) }
                .filter { event -> event.didExit == true }
                .map { event -> event.fenceEvent }
                .subscribeOn(Schedulers.computation())
                .withLatestFrom(eventPublisher.events, { fenceEvent, event -> FenceMovementEvent(fenceEvent, event)})
                // Ignore fence exits while a departure or en-route event is already the latest one
                .filter { fenceEvent -> !arrayListOf(EventType.departure, EventType.enroute).contains(fenceEvent.movementEvent.eventType) }
                .map {
                    // Mode 2 also stamps the departure's end with the current time. In both
                    // branches the location comes from the latest published event, not from the
                    // fence event.
                    if (mode == 2) {
                        MovementEvent(end = Date(), eventType = EventType.departure, location = it.movementEvent.location)
                    } else {
                        MovementEvent(eventType = EventType.departure, location = it.movementEvent.location)
                    }
                }
                .subscribe {
                    eventPublisher.publish(it)
                    Logger.v("Departure from fence :" + it.describe())
                    locationService.startLocationService()
                }

    }
}

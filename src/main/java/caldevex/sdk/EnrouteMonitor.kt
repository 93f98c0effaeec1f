/*
 * Publishes en-route events from location updates and starts location updates once en-route is
 * reached. Each time the movement tracker emits, the newest location is paired with the
 * publisher's latest event. It becomes an en-route event unless that latest event is already an
 * arrival or en-route. Both subscriptions are set up in the constructor.
 */
package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.schedulers.Schedulers
import caldevex.sdk.protocols.MovementTracker
import caldevex.sdk.protocols.ServiceProvider
import caldevex.sdk.services.LocationService

class EnrouteMonitor (private val locationService: LocationService,
                    private val eventPublisher: EventPublisher,
                    val movement : MovementTracker): ServiceProvider {

    override val serviceClient get() = locationService
    override val settings get() = eventPublisher

    /**
     * After the filter every value is en-route, so distinctUntilChanged passes only the first one,
     * and the service is started once.
     */
    init {
        eventPublisher.events.subscribeOn(Schedulers.computation())
            .map{ it.eventType}
            .filter{ it == EventType.enroute }
            .distinctUntilChanged()
            .subscribe {
                Logger.v("Starting service")
                locationService.startLocationService()
            }

        locationService.locations()
            .subscribeOn(Schedulers.computation())
            .sample(movement.moving)
            .withLatestFrom(eventPublisher.eventsWithUnknownStart, {location, latestEvent -> LocationMovementEvent(location, latestEvent) })
            .filter {
                val latestEvent = it.latestEvent
                latestEvent == null || !(listOf(EventType.arrival, EventType.enroute).contains(latestEvent.eventType))
            }
            .map { MovementEvent(eventType = EventType.enroute, location = it.location)}
            .subscribe ({
                Logger.v("En-route:" + it.eventType.displayName)

                eventPublisher.publish(it)
            }, {
                Logger.v("En-route:" + it.localizedMessage)
            })
    }

}

/*
 * Publishes a departure event when movement is sampled after a non-departure event. Locations from
 * the service are sampled by the movement stream and paired with the latest published event. They
 * are filtered so this pipeline never emits right after a departure, then mapped to a departure
 * event. That event is published before location updates are started and flushed.
 */
package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import caldevex.sdk.protocols.MovementTracker
import caldevex.sdk.protocols.ServiceProvider
import caldevex.sdk.services.LocationService

/**
 * Provides departure events.
 */
class DepartureDetector internal constructor(locationService: LocationService, eventPublisher: EventPublisher, val movement: MovementTracker) : ServiceProvider {

    override val serviceClient: LocationService = locationService
    override val settings: EventPublisher = eventPublisher

    init {
        observeDeparture()
    }

    private fun observeDeparture() {
        // 1. Check if generating "moving" events.
        // 2. Check for the most recent event.
        // 3. Skip departures, we don't report 2 in a row
        // 4. Publish a no DEPARTURE event (departure)
        // 5. Start LocationService and flush locations

        serviceClient.locations()
                .subscribeOn(Schedulers.computation())
                .sample(movement.moving)                          //1.
                .withLatestFrom(settings.eventsWithUnknownStart, BiFunction<LocationData?, MovementEvent?, LocationMovementEvent> { location, latestEvent ->
                    LocationMovementEvent(location, latestEvent)
                }
                )   //2.
                .filter{
                    // These lines only log; the last expression decides the filter, and a null
                    // latest event or any non-departure type passes. Once a departure is
                    // published, the next sample sees it as the latest event and is dropped until
                    // another type is published.
                    Logger.d("current location : Lat => " + it.location?.latitude + " Lon => " + it.location?.longitude)
                    Logger.d("Latest event type - " + it.latestEvent?.eventType)
                    Logger.d("Latest event location: Lat => " + it.latestEvent?.location?.latitude + " Lon => " + it.latestEvent?.location?.longitude)
                    it.latestEvent?.let { !listOf(EventType.departure).contains(it.eventType) } ?: true
                }                         //3.
                .map {
                    Logger.v("Departure map - " + it.location)
                    // The departure takes the location of the latest event, not the sampled
                    // location. It is null when that event has none, as with the initial unknown
                    // event.
                    MovementEvent(eventType = EventType.departure ,location = it.latestEvent?.location)} //4
                .subscribe({ event ->
                    Logger.d("Departure published :" + event.eventType.displayName)
                    settings.publish(event)
                    serviceClient.startLocationService()   //5.
                    serviceClient.flushLocations()
                },

                        { error -> Logger.v("Departure:" + error.localizedMessage) })

        // Subscribes to departure events without acting on them.
        settings.events
                .map({ it.eventType })
                .filter { it == EventType.departure }
                .subscribe { _ ->
                }
    }
}

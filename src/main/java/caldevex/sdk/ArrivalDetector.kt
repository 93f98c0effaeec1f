/*
 * Turns movement and location streams into arrival events and reacts to published arrivals. On
 * construction it first subscribes to arrival events, so it can place a geofence and stop location
 * updates. It then calls monitor(). monitor() builds a chain from debounced movement, through the
 * latest published event and the latest location, to a backdated arrival published via
 * EventPublisher. The error handler rebuilds monitoring by calling monitor() again.
 */
package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import caldevex.sdk.protocols.MovementTracker
import caldevex.sdk.protocols.ServiceProvider
import caldevex.sdk.services.AppService
import caldevex.sdk.services.LocationService
import java.util.Date
import java.util.UUID

class ArrivalDetector internal constructor(locationService: LocationService, eventPublisher: EventPublisher, val movement: MovementTracker, val dwellTime: Long) : ServiceProvider {

    override val serviceClient: LocationService = locationService
    override val settings: EventPublisher = eventPublisher

    lateinit var arrivalObservable: Observable<Void>

    init {
        Logger.i("")

        // Only arrivals whose location passes LocationData.isValidCoordinate get through, and
        // distinctUntilChanged drops an event equal to the one just before it.
        settings.events
                .filter { it.eventType == EventType.arrival }
                .filter { it.location?.let { location -> LocationData.isValidCoordinate(location.toCoordinate()) } ?: false }
                .distinctUntilChanged()
                .subscribe {
                    val loc = it.location?.toCoordinate()

                    // Each accepted arrival gets a fresh random id, so repeated arrivals at the
                    // same spot add separate fences.
                    serviceClient.addFence(GeofenceRegion( UUID.randomUUID().toString(),loc))
                    serviceClient.stopLocationService()

                }
        monitor()

    }

    /**
     * Monitors location & issues an 'arrival' event when certain conditions occur.
     */
    fun monitor() {
        Logger.i("")

        // The chain runs only once it is subscribed below. withLatestFrom against
        // eventsWithUnknownStart lets the first movement emission pass before any real event
        // exists, because that stream starts with an unknown event.
        arrivalObservable = Observable.create { emitter ->
             movement.debouncedMoving(dwellTime)
                    //latest unknown event
                    .withLatestFrom(settings.eventsWithUnknownStart, BiFunction<Boolean, MovementEvent, MovementEvent> { moving, event -> event })
                    .filter{ it.eventType == EventType.unknown || !listOf(EventType.arrival).contains(it.eventType) }
                    .doOnNext({ AppService.locationService.startLocationService() })
                    .withLatestFrom(AppService.locationService.locations(), BiFunction<MovementEvent, LocationData, LocationData> { event, theLocation -> theLocation })
                    .subscribe { location ->
                        Logger.i("Arrival from stationary ")
                        val event = MovementEvent(location = location, eventType = EventType.arrival)
                        // Backdates the start by ARRIVAL_DELAY_MS, so a start of 1000000 ms
                        // becomes 680000 ms.
                        event.startTime = Date(event.startTime.time - ARRIVAL_DELAY_MS)
                        event.meta.put("VisitDetectedTimestamp", toIsoString(Date()))
                        settings.publish(event)
                        emitter.onComplete()
                    }
        }

        // The second handler receives errors and restarts monitoring.
        arrivalObservable.subscribeOn(Schedulers.computation()).subscribe(
                { Logger.e("onNext: Should not execute!") },
                {
                    Logger.v("onCompleted: restart monitor() for next arrival")
                    monitor()
                })
    }
    companion object {
        val ARRIVAL_DELAY_MS: Long = 320000
    }
}

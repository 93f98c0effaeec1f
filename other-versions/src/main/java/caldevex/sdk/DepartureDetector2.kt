/*
 * Turns location fixes into departure events: whenever the motion source signals, the newest
 * filtered location is paired with the last published movement event. A departure is built and
 * published only when that last event is not already a departure. Publishing also restarts
 * location updates. The publisher is shared: its replayed stream supplies the last event and
 * receives the new one, so once a departure is published, later samples are blocked until some
 * other event type is published.
 */
package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import caldevex.sdk.protocols.MotionStateSource
import caldevex.sdk.protocols.SdkComponents
import caldevex.sdk.services.LocationService

class DepartureDetector2(private val locationService: LocationService,
                                  private val eventPublisher: MovementEventPublisher,
                                  val movement: MotionStateSource):SdkComponents{

    override fun getSensorService(): LocationService=locationService

    override fun getSettings(): MovementEventPublisher=eventPublisher

    /**
     * Both subscriptions start as soon as the object is constructed, not on a later call.
     */
    init {
        subscribeToEvents()
    }

    private fun subscribeToEvents() {

        // sample emits the latest location only when observeMoving emits and a new location has
        // arrived since the previous sample.
        locationService.observeFilteredLocations()
            .subscribeOn(Schedulers.computation())
            .sample(movement.observeMoving())
            .withLatestFrom(eventPublisher.movementEvents(), LocationEventCombiner)
            .filter(NonDepartureFilter)
            .map(DepartureMapper)
            .subscribe({
                Logger.d("Departure published :${it.eventType.value}")
                eventPublisher.publish(it)
                // Location updates are restarted after every published departure.
                locationService.startLocationService()
                locationService.requestLocationUpdates()
            }, DepartureErrorLogger)

        // watch the event stream for departures; nothing is done with them
        eventPublisher.eventStream()
            .map(MovementTypeMapper)
            .filter(DepartureTypePredicate)
            .subscribe(DepartureTypeConsumer)
    }

    private object LocationEventCombiner : BiFunction<Location2?, MovementEvent?, LocationMovementEvent> {
        override fun apply(t1: Location2?, t2: MovementEvent?): LocationMovementEvent =
            LocationMovementEvent(t1, t2)

    }

    private object NonDepartureFilter : Predicate<LocationMovementEvent> {
        override fun test(t: LocationMovementEvent): Boolean = isNotDeparture(t)

        fun isNotDeparture(it: LocationMovementEvent): Boolean {
            Logger.d("current location : Lat => ${it.location?.latitude} Lon => ${it.location?.longitude}")
            Logger.d("Latest event type - ${it.latestEvent?.eventType}")
            Logger.d("Latest event location: Lat => ${it.latestEvent?.location?.latitude} Lon => ${it.latestEvent?.location?.longitude}")
            // A missing or non-departure event passes. For example, with the initial unknown event
            // the sample passes, and the published departure then becomes the latest event and
            // blocks the next sample.
            return it.latestEvent?.let {
                !listOf(EventType.departure).contains(it.eventType)
            } ?: true
        }
    }

    private object DepartureMapper : Function<LocationMovementEvent, MovementEvent> {
        override fun apply(t: LocationMovementEvent): MovementEvent = toDeparture(t)

        fun toDeparture(it: LocationMovementEvent): MovementEvent {
            Logger.v("Departure map - ${it.location}")
            // The departure carries the previous event's location; the current fix is only logged.
            return MovementEvent(eventType = EventType.departure, location = it.latestEvent?.location)
        }
    }

    /**
     * An error ends the subscription, so departure detection stops after the first error.
     */
    private object DepartureErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) = logError(t)

        fun logError(it: Throwable) {
            Logger.v("Departure:${it.localizedMessage}")
        }
    }

    private object MovementTypeMapper : Function<MovementEvent, EventType> {
        override fun apply(t: MovementEvent): EventType = toMovementType(t)

        fun toMovementType(it: MovementEvent): EventType {
            return it.eventType
        }
    }

    private object DepartureTypePredicate : Predicate<EventType> {
        override fun test(t: EventType): Boolean = isDeparture(t)
        fun isDeparture(it: EventType): Boolean {
            return it == EventType.departure
        }
    }

    private object DepartureTypeConsumer : Consumer<EventType> {
        override fun accept(t: EventType) = handleType(t)

        fun handleType(it: EventType) {}
    }
}

/*
 * Watches for the device starting to move after each non-departure event and runs location updates
 * for a fixed time. Each such event restarts a chain. Three activity results that count as
 * movement with enough confidence start location updates and a one-second timer. At tick 45 the
 * latest event with unknown start is read. Unless it is a departure, location is stopped and the
 * chain restarts for that event's type. A departure event clears the running chain.
 */
package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import caldevex.sdk.protocols.MovementTracker
import caldevex.sdk.protocols.ServiceProvider
import caldevex.sdk.services.LocationService

class DepartureTracker(private val locationService: LocationService, eventPublisher: EventPublisher, val movement: MovementTracker) : ServiceProvider {

    override val serviceClient: LocationService
        get() = locationService

    override val settings: EventPublisher = eventPublisher

    var disposables = CompositeDisposable()

    init {
        settings
                .events
                .map { event ->
                    if (event.eventType == EventType.departure) disposables.clear()
                    event
                }
                .filter (NotDepartureFilter)
                .subscribe { event -> handleMovement(event.eventType) }
    }

    private fun handleMovement(type: EventType) {
        Logger.i("")

        // Drops the previous chain, so only one detection chain runs at a time.
        disposables.clear()

        if (type == EventType.departure) {
            return
        }

        disposables.add(
                serviceClient
                        .activityRecognitionUpdates()
                        .filter(MovementActivityFilter)
                        .filter(ConfidenceFilter)
                        .buffer(3)
                        .take(1)
                        .map { results ->
                            Logger.v("Starting location on: ${results[0].mostProbableActivity}")
                            // Runs once, for the first batch of three results; its Unit result
                            // starts the timer through flatMap.
                            serviceClient.startLocationService()
                        }
                        .flatMap(DepartureTimerFactory)
                        .filter(DepartureTimeoutFilter)
                        .observeOn(Schedulers.computation())
                        .withLatestFrom(settings.eventsWithUnknownStart, TimerEventSelector)
                        .filter(DepartureEventFilter)
                        .subscribe { event ->
                            Logger.v("Stopping location - departure timer ended")
                            // Re-entering handleMovement disposes this chain and arms a new one
                            // for the event's type.
                            serviceClient.stopLocationService()
                            handleMovement(event.eventType)
                        }
        )
    }
}

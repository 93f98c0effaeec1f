/*
 * Turns a stop after movement into an arrival event and a geofence. Each still event on the bus
 * arms a watch on the debounced movement stream. When that stream ticks while the latest bus event
 * is still, the watch adds a fence, publishes an arrival and completes, and completion calls
 * watchArrivals again. The init subscriber handles every arrival on the bus, including these, by
 * adding a fence and stopping the location service.
 */
package caldevex.sdk

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import caldevex.sdk.protocols.MovementTracker
import caldevex.sdk.protocols.ServiceProvider
import caldevex.sdk.services.LocationService
import caldevex.sdk.shared.MovementRepository
import java.util.UUID

class ArrivalDetector2(private val locationService: LocationService,
                       private val eventPublisher: EventBus,
                       val store: MovementRepository,
                       val movement: MovementTracker,
                       val intervalMillis: Long) : ServiceProvider {


    /**
     * Reassigned by every watchArrivals call, and first set from init.
     */
    lateinit var arrivalObservable: Observable<Void>


    override fun getServiceClient(): LocationService {
        return locationService
    }

    override fun getSettings(): EventBus {
        return eventPublisher
    }

    init {


        eventPublisher
                .events
                .filter { it.eventType == EventType.arrival }
                .distinctUntilChanged()
                .subscribe {

                    // A missing location leaves coordinate null, and that null goes into the
                    // region as is.
                    val coordinate = it.location?.toCoordinate()
                    // A fresh random id for each fence, so no two fences share one.
                    val regionId = UUID.randomUUID().toString()

                    locationService.addFence(GeofenceRegion(regionId, coordinate))
                    locationService.stopLocationService()
                }

        watchArrivals()
    }

    fun watchArrivals() {

        // Drops the moving flag and keeps the latest bus event, so the filter below checks the bus
        // state at the moment movement ticks.
        val passEvent = BiFunction<Boolean, MovementEvent, MovementEvent> { moving, event -> event }

        arrivalObservable = Observable
                .create<Void> { observer ->
                    // Completing disposes every subscription below, so a run raises one arrival.
                    val subscriptions = CompositeDisposable()
                    observer.setDisposable(subscriptions)

                    subscriptions.add(eventPublisher
                            .events
                            .filter { it.eventType == EventType.still }
                            .subscribe {

                                // A new inner subscription is added for each still event in a run,
                                // and all of them end when the run completes.
                                subscriptions.add(movement
                                        .debouncedMoving(intervalMillis)
                                        .withLatestFrom(eventPublisher.events, passEvent)
                                        .filter { it.eventType == EventType.still }
                                        .subscribe {

                                            // The arrival carries the service's latest location,
                                            // while the fence below uses the location of the still
                                            // event that passed the filter.
                                            val event = MovementEvent(eventType = EventType.arrival,
                                                    location = locationService.latestLocation.value)
                                            val coordinate = it?.location?.toCoordinate()
                                            val regionId = UUID.randomUUID().toString()

                                            locationService.addFence(GeofenceRegion(regionId, coordinate))

                                            eventPublisher.publish(event)

                                            // Ends this run, and doOnComplete below then calls
                                            // watchArrivals to build and start the next one.
                                            observer.onComplete()
                                        })
                            })
                }

        // The empty subscribe() is what starts the run.
        arrivalObservable.doOnComplete {
            watchArrivals()
        }.subscribe()
    }


}

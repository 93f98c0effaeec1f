package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import caldevex.sdk.protocols.MotionStateSource
import caldevex.sdk.protocols.SdkComponents
import caldevex.sdk.services.AppService
import caldevex.sdk.services.LocationService
import java.util.Date
import java.util.UUID

/**
 * A stationary arrival is detected when the debounced movement source emits, i.e. the user
 * pauses for a period. An arrival event is then published, and a geofence is added at the
 * arrival location so that the exit can be detected.
 */

internal class StationaryArrivalMonitor(private val locationService: LocationService,
                                        private val eventPublisher: EventPublisher,
                                        val movement: MotionStateSource,
                                        val delayMillis: Long): SdkComponents {
    /**
     * These accessors return the constructor values, so the fence code uses the injected service.
     */
    override fun sensorService(): LocationService {
        return locationService
    }

    override fun settings(): EventPublisher {
        return eventPublisher
    }

    init {
        Logger.i("")
        // Add a geofence for each published arrival with a valid location
        settings().eventStream
                .filter(StationaryArrivalTypeFilter)
                .filter(StationaryValidLocationFilter)
                .distinctUntilChanged()
                .subscribe(object: Consumer<MovementEvent> {
                    override fun accept(event: MovementEvent) {
                        val latLng = event.location?.latLng

                        //Fence trigger event
                        sensorService().addFence(
                                GeofenceItem(UUID.randomUUID().toString(), latLng))

                        //End the ongoing location service
                        sensorService().stopLocationService()
                    }
                })

        // The fence subscription is set up before monitoring starts, so the first published
        // arrival is fenced.
        startMonitoring()
    }

    /**
     * This is reassigned on every restart, so it holds only the most recent pipeline.
     */
    lateinit var arrivalObservable: Observable<Void>

    /**
     * Starts monitoring for the next arrival.
     */
    fun startMonitoring() {
        Logger.i("")

        // Once a flag is returned, return last motion item
        val passthrough = StationaryEventPassthrough
        // The inner chain is built only when this observable is subscribed, which happens just
        // below.
        arrivalObservable = Observable.create(object: ObservableOnSubscribe<Void> {
            override fun subscribe(observer: ObservableEmitter<Void>) {
                // The debounced source emits after movement has stayed unchanged for delayMillis.
                movement.observeDebouncedMoving(delayMillis)
                        .withLatestFrom(settings().movementEvents, passthrough)
                        .filter(StationaryNonArrivalFilter)
                        .doOnNext(StationaryStopConsumer)
                        .withLatestFrom(AppService.currLocationService().observeFilteredLocations(), StationaryLocationSelector)
                        .subscribe(object : Consumer<Location2> {
                            override fun accept(it: Location2) {
                                Logger.i("Arrival from stationary ")

                                var arrivalEvent = MovementEvent(eventType = EventType.arrival , location = it)
                                // Backdate the arrival by the timeout
                                arrivalEvent.start = Date(arrivalEvent.start.time - timeoutMillis)
                                arrivalEvent.meta.put("VisitDetectedTimestamp", formatUtc(Date()))

                                settings().publish(arrivalEvent)

                                // Completing after one arrival ends the outer observable. The
                                // inner subscription is not disposed here.
                                observer.onComplete()
                            }
                        })
            }
        })

        // Monitoring restarts on error
        arrivalObservable.subscribeOn(Schedulers.computation()).subscribe(UnexpectedCompletionConsumer, object: Consumer<Throwable> {
            override fun accept(it: Throwable) {
                Logger.v("onCompleted: restart monitor() for next arrival")
                // Each error builds and subscribes a new pipeline recursively on the computation
                // scheduler.
                startMonitoring()
            }
        })
    }

    companion object {
        // 5 minutes 20 seconds
        private val TIMEOUT_MILLIS = 320000L

        val timeoutMillis: Long
            get() = TIMEOUT_MILLIS
    }
}

/*
 * Turns location updates on and off around arrivals and publishes arrival events. Each non-arrival
 * event from eventsWithUnknownStart makes onActivityChanged rebuild two pipelines, and an arrival
 * tears them down. The first pipeline keeps a window of the last three activity samples. It starts
 * location updates when all three look confidently moving, and otherwise stops them and rebuilds.
 * The second waits for a first location, then follows debounced movement and publishes an arrival
 * at the raw location while the latest event is a departure or unknown.
 */
package caldevex.sdk

import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity
import com.orhanobut.logger.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import caldevex.sdk.protocols.MovementDetector
import caldevex.sdk.protocols.ServiceProvider
import caldevex.sdk.services.LocationService

/**
 * Arrival monitor handles the following use cases:
 * - The activity Recognition and location updates are active iff the last event (Movement event) is a departure or unknown.
 * - Based on activity recognition location updates should be turned off or on based
 * on the criteria defined in [onActivityChanged]
 */
class ArrivalMonitor(val locationService: LocationService, val eventPublisher: EventPublisher, val movement: MovementDetector, val windowDuration: Long) : ServiceProvider {

    override val serviceClient get() = locationService
    override val settings get() = eventPublisher
    /**
     * Holds just the two onActivityChanged pipelines; clear() disposes them and leaves the set
     * usable for the next rebuild.
     */
    var disposables = CompositeDisposable()

    object ArrivalEventFilter {
        fun isNotArrivalEvent(event: MovementEvent): Boolean {
            Logger.v("Activity Rec Arrival filter " + event.eventType)
            return !listOf(EventType.arrival).contains(event.eventType)
        }
    }

    object MostProbableActivityMapper {
        /**
         * Falls back to the next entry of probableActivities, which is sorted most probable first,
         * when the top result is UNKNOWN.
         */
        fun mostProbableActivity(result: ActivityRecognitionResult): DetectedActivity {
            val mostProbableActivity = result.mostProbableActivity
            if (mostProbableActivity.type == DetectedActivity.UNKNOWN) {
                // With fewer than two probable activities, getOrElse keeps the UNKNOWN result,
                // which later fails the moving check.
                return result.probableActivities.getOrElse(1) { mostProbableActivity }
            }
            return result.mostProbableActivity
        }
    }

    object TiltingActivityFilter {
        fun isNotTilting(activity: DetectedActivity): Boolean {
            return activity.type != DetectedActivity.TILTING
        }
    }

    object ActivityWindowAccumulator {
        fun appendActivity(previous: ArrayList<DetectedActivity>, current: DetectedActivity): ArrayList<DetectedActivity> {
            Logger.v("ActivityRecognitionArrivalDetector activity:" + current)
            // Once the list holds three or more entries, a copy of the last three is returned, so
            // the window slides: [a, b, c] plus d gives [b, c, d].
            previous.add(current)
            if (previous.size >= 3) {
                try {
                    return ArrayList(previous.subList(previous.size - 3, previous.size))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return previous
        }
    }

    object ThreeSampleWindowFilter {
        /**
         * Drops the empty seed that scan emits first and the one- and two-sample lists, so each
         * decision needs three non-tilting samples.
         */
        fun isFullWindow(list: ArrayList<DetectedActivity>): Boolean {
            return list.size == 3
        }
    }

    object AllConfidentWindowCheck {
        fun allConfident(list: ArrayList<DetectedActivity>): Boolean {
            for (it in list) {
                // Every sample needs a moving type and a confidence of at least 70; a single miss
                // makes the whole window false.
                if (!(ActivityTypeMatcher.isMovingActivity(it) && it.confidence > 69)) {
                    return false
                }
            }
            return true
        }
    }

    object NotArrivalFilter {
        fun isNotArrival(movingEvent: MovingEvent): Boolean {
            return movingEvent.event.eventType != EventType.arrival
        }
    }

    object ArrivalSignalZipper {
        fun zipArrivalSignal(moving: Boolean, event: MovementEvent): MovingEvent {
            return MovingEvent(moving, event)
        }
    }

    object ArrivalEventPassthrough {
        fun passEvent(moving: Boolean, event: MovementEvent): MovementEvent {
            return event
        }
    }

    /**
     * Nothing in the class disposes this subscription, so clearing disposables never stops it; the
     * map clears the pipelines on arrival before the filter drops that event.
     */
    init {
        eventPublisher.eventsWithUnknownStart.map { evt ->
            if (evt.eventType == EventType.arrival) {
                disposables.clear()
            }
            evt
        }
            .filter { ArrivalEventFilter.isNotArrivalEvent(it) }
            .subscribe { onActivityChanged(it.eventType) }
    }

    private fun onActivityChanged(eventType: EventType) {
        Logger.v("Activity Rec Arrival monitor: $eventType")
        disposables.clear()
        if (eventType == EventType.arrival) {
            return
        }
        disposables.add(locationService.activityRecognitionUpdates().map { MostProbableActivityMapper.mostProbableActivity(it) }
            .filter { TiltingActivityFilter.isNotTilting(it) }
            .scan(ArrayList<DetectedActivity>(), { previous, current -> ActivityWindowAccumulator.appendActivity(previous, current) })
            .filter { ThreeSampleWindowFilter.isFullWindow(it) }
            .map { AllConfidentWindowCheck.allConfident(it) }
            .withLatestFrom(eventPublisher.eventsWithUnknownStart, { moving, ev -> ArrivalSignalZipper.zipArrivalSignal(moving, ev) })
            .filter { NotArrivalFilter.isNotArrival(it) }
            .subscribe {
                // A failed window stops updates and calls onActivityChanged, which disposes this
                // very subscription and rebuilds both pipelines with an empty window.
                if (it.moving) {
                    Logger.v("Starting location Arrival")
                    locationService.startLocationService()
                } else {
                    Logger.v("Stopping location Arrival")
                    locationService.stopLocationService()
                    onActivityChanged(EventType.unknown)
                }
            })

        // Only the first location matters; after it, each debouncedMoving emission is a candidate
        // arrival, and passEvent discards its moving flag.
        disposables.add(locationService.locations().take(1)
            .subscribeOn(Schedulers.computation())
            .flatMap { movement.debouncedMoving(windowDuration) }
            .withLatestFrom(eventPublisher.eventsWithUnknownStart, { moving, ev -> ArrivalEventPassthrough.passEvent(moving, ev) })
            .filter {
                Logger.v("Arrival filter - " + it.eventType)
                // Besides filtering, this stops location updates whenever the latest event is
                // neither departure nor unknown.
                if (listOf(EventType.departure, EventType.unknown).contains(it.eventType)) {
                    return@filter true
                } else {
                    locationService.stopLocationService()
                    return@filter false
                }
            }
            .subscribe {
                val eventLocation = locationService.rawLocationSubject.value
                val evt = MovementEvent(eventType = EventType.arrival, location = eventLocation)
                eventPublisher.publish(evt)
                locationService.stopLocationService()
                Logger.d("Arrival publish - " + it.eventType)
                // Passing arrival clears both pipelines and returns, so monitoring stays off until
                // a non-arrival event arrives.
                onActivityChanged(evt.eventType)
            })
    }
}

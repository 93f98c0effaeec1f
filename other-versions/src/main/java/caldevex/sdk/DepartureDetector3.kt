/*
 * Turns geofence exits into departure events. Each fence event is flagged by its transition, and
 * only exits are kept. The exit is paired with the most recent movement event and dropped if that
 * event is a departure or en-route. It is then republished as a departure, and the location
 * service is started. Monitoring begins in init, so constructing the detector subscribes at once,
 * and the subscription is not kept.
 */
package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.schedulers.Schedulers
import caldevex.sdk.protocols.LocationProvider
import caldevex.sdk.protocols.SdkComponents
import caldevex.sdk.services.LocationService
import java.util.Date

class DepartureDetector3(override val locationService: LocationService,
                         override val eventPublisher: MovementEventPublisher,
                         val store: EventTracker,
                         val departureMode: Int = 0): SdkComponents {

    object ExitFlagMapper {
        fun toExitResult(fenceEvent: LocationProvider.FenceEvent): ExitFenceEvent {
            // didExit is true only for the exact string "exited". Any other transition passes
            // through as false and is removed by the next filter.
            return ExitFenceEvent(fenceEvent.transition == "exited",fenceEvent)
        }
    }

    object ExitedFilter {
        fun isExited(it: ExitFenceEvent): Boolean {
            return it.didExit
        }
    }

    object FenceEventExtractor {
        fun extractFenceEvent(it: ExitFenceEvent): LocationProvider.FenceEvent {
            return it.fenceEvent
        }
    }

    object FenceEventCombiner {
        fun combine(fenceEvent: LocationProvider.FenceEvent, event: MovementEvent): FenceMovementEvent {
            return FenceMovementEvent(fenceEvent, event)
        }
    }

    object ActiveStateFilter {
        fun isNotInTransit(it: FenceMovementEvent): Boolean {
            // A latest event of type arrival passes, while departure or enroute blocks, so
            // repeated exits do not republish a departure while one is already current.
            return !arrayListOf(EventType.departure, EventType.enroute).contains(it.movementEvent.eventType)
        }
    }

    fun startMonitoring() {
        locationService
                .observeFences()
                .map(ExitFlagMapper::toExitResult)
                .filter(ExitedFilter::isExited)
                .map(FenceEventExtractor::extractFenceEvent)
                .subscribeOn(Schedulers.computation())
                .withLatestFrom(eventPublisher.eventStream(), FenceEventCombiner::combine)
                .filter(ActiveStateFilter::isNotInTransit)
                .map {
                    val location = it.movementEvent.location
                    // Mode 2 stamps the current time. Other modes leave the date to
                    // MovementEvent's default. The location comes from the latest movement event,
                    // not from the fence.
                    if (departureMode == 2) {
                        MovementEvent(eventType = EventType.departure, date = Date(), location = location)
                    } else {
                        MovementEvent(eventType = EventType.departure, location = location)
                    }
                }
                .subscribe {
                    eventPublisher.publish(it)
                    Logger.v("Departure from fence :${it.toDebugString()}")
                    locationService.startLocationService()
                }
    }

    init {
        // Runs after the constructor properties are assigned, so the services used by the pipeline
        // are available.
        startMonitoring()
    }
}

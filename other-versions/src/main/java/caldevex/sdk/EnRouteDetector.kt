/*
 * Wires two pipelines in init. The first watches published event types and starts the location
 * service on an en-route event. The second takes the latest filtered location each time the motion
 * source emits and pairs it with the latest movement event. It publishes an en-route event unless
 * that latest event is already an arrival or en-route. Errors in the second pipeline are only
 * logged.
 */
package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.schedulers.Schedulers
import caldevex.sdk.protocols.MotionStateSource
import caldevex.sdk.protocols.SdkComponents
import caldevex.sdk.services.LocationService

class EnRouteDetector(override val locationService: LocationService,
                      override val eventPublisher: MovementEventPublisher,
                      val movement: MotionStateSource) : SdkComponents {

    object MovementTypeMapper {
        fun extractMovementType(it: MovementEvent): EventType {
            return it.eventType
        }
    }

    object EnRouteFilter {
        fun isEnRoute(it: EventType): Boolean {
            return it == EventType.enroute
        }
    }

    object NonTerminalFilter {
        fun isNotTerminal(it: LocationMovementEvent): Boolean {
            // A null latest event, meaning none yet, counts as non-terminal, so an en-route event
            // is emitted. A latest departure also passes, while arrival or enroute blocks.
            return it.latestEvent?.let { !listOf(EventType.arrival, EventType.enroute).contains(it.eventType) } ?: true
        }
    }

    object EnRouteEventMapper {
        fun toEnRouteEvent(it: LocationMovementEvent): MovementEvent {
            // Only the location is carried over, and every other field takes MovementEvent's
            // defaults.
            return MovementEvent(eventType = EventType.enroute, location = it.location)
        }
    }

    object ErrorLogger {
        fun logError(it: Throwable) {
            Logger.v("En-route:${it.localizedMessage}")
        }
    }

    object LocationStateCombiner {
        /**
         * Both inputs may be null, and they are passed through unchanged.
         */
        fun combine(location: Location2?, movementEvent: MovementEvent?): LocationMovementEvent {
            return LocationMovementEvent(location = location, latestEvent = movementEvent)
        }
    }

    init {
        // The filter leaves only enroute values, so distinctUntilChanged lets just the first one
        // through and the service is started once per subscription.
        eventPublisher.eventStream()
                .subscribeOn(Schedulers.computation())
                .map(MovementTypeMapper::extractMovementType)
                .filter(EnRouteFilter::isEnRoute)
                .distinctUntilChanged()
                .subscribe {
                    Logger.v("Starting service")
                    locationService.startLocationService()
                }

        // Emits an en-route event whenever movement is detected and no arrival or en-route event is pending
        locationService.observeFilteredLocations()
                .subscribeOn(Schedulers.computation())
                .sample(movement.observeMoving())
                .withLatestFrom(eventPublisher.movementEvents(), LocationStateCombiner::combine)
                .filter(NonTerminalFilter::isNotTerminal)
                .map(EnRouteEventMapper::toEnRouteEvent)
                .subscribe({
                    Logger.v("En-route:${it.eventType.displayName}")
                    // An error reaching ErrorLogger ends this subscription, as onError terminates
                    // an RxJava stream.
                    eventPublisher.publish(it)
                }, ErrorLogger::logError)
    }

}

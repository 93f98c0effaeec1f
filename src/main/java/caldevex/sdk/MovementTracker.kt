/*
 * Persists location fixes, waypoint visits and movement events to the repository while started.
 * start() opens four subscriptions in one disposables set, and stop() cancels them together.
 * Movement events are paired with the latest waypoint array. A scan merges consecutive same-type
 * events into one, or, on a type change, stamps an end time on the previous event and saves it.
 * The subscriber then saves the resulting event with each of its visits.
 */
package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.Date
import caldevex.sdk.services.LocationService
import caldevex.sdk.shared.MovementRepository
import caldevex.sdk.shared.RoomMovementStore

class MovementTracker(val locationService: LocationService, val movementEventPublisher: EventPublisher, val roomStore: MovementRepository= RoomMovementStore) {

    private val disposables = CompositeDisposable()

    /**
     * Each call adds four more subscriptions, so calling start twice without stop duplicates every
     * write.
     */
    fun start() {
        subscribeVisitUpdates()
        subscribeMovementEvents()
        subscribeLocationUpdates()
        subscribeActivityUpdates()
    }

    fun stop() {
        // clear() disposes the subscriptions but keeps the set usable, so start() may follow
        // stop().
        disposables.clear()
    }

    fun subscribeLocationUpdates() {
        disposables.add(locationService.rawLocations()
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .subscribe { location -> roomStore.saveLocation(location) })
    }

    fun subscribeActivityUpdates() {
        disposables.add(locationService.activityRecognitionUpdates()
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .map { result ->
                    ActivityRecord(result)
                }
                // the mapped records are not used any further
                .subscribe { })
    }

    fun subscribeVisitUpdates() {
        disposables.add(locationService.allWaypointVisits()
                .subscribeOn(Schedulers.newThread())
                .scan { previousEvent, visit ->
                    visit.previousEventId = previousEvent?.eventId
                    visit
                }
                .observeOn(Schedulers.io())
                .subscribe { visit -> roomStore.saveVisit(visit, null) })
    }

    fun subscribeMovementEvents() {

        // combineLatest emits only after both sources have emitted once. After that, an emission
        // from either source re-pairs it with the latest value of the other.
        // The scan starts from this seed, which stands for "no previous event"; it has no visits,
        // so nothing of it is persisted.
        val noPrevious = EventAndVisits(arrayOf(), MovementEvent(eventType = EventType.unknown, location = null))
        disposables.add(
                Observable.combineLatest(locationService.combinedWaypoints(),
                        movementEventPublisher.events, BiFunction<Array<MovementEvent2>, MovementEvent, EventAndVisits> { visits, event ->
                    EventAndVisits(visits, event)
                })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(Schedulers.io())
                        .scan(noPrevious) { previous, current ->
                            if (previous !== noPrevious && previous.event.eventType == current.event.eventType) {
                                val updatedEvent = MovementEvent(previous.event.eventUuid,
                                        previous.event.startTime,
                                        current.event.endTime ?: previous.event.endTime,
                                        previous.event.eventType,
                                        current.event.falsePositiveReason
                                                ?: previous.event.falsePositiveReason,
                                        previous.event.location,
                                        if (previous.event.previousId.equals(current.event.eventUuid)) null else previous.event.previousId,
                                        null,
                                        CollectionUtils.mergeMaps(previous.event.meta, current.event.meta),
                                        previous.event.createdAt)

                                // Visits are re-pointed at the merged event so they are saved
                                // under the surviving uuid.
                                for (v in current.visits) {
                                    v.movementEvent = updatedEvent
                                }

                                // scan feeds this back as previous, so later same-type events keep
                                // merging into it.
                                EventAndVisits(current.visits, updatedEvent)
                            } else {
                                // On the first real pair, if convertEvents yields a first event of
                                // the same type, that event is carried forward instead of the
                                // incoming one.
                                if (previous === noPrevious) {
                                    val evt = listOfNotNull(current.event).toTypedArray()
                                    val activeEvent = roomStore.convertEvents(evt)
                                    if (activeEvent.firstOrNull()?.eventType == current.event.eventType) {
                                        Logger.i("Active event exists: Current: (id: ${current.event.eventUuid}, type: ${current.event.eventType}), Already Active: (id: ${activeEvent.first().eventUuid}, type: ${activeEvent.first().eventType})")
                                        EventAndVisits(current.visits, activeEvent.first())
                                    } else {
                                        current
                                    }
                                } else {
                                    current.event.previousId = previous.event.eventUuid
                                    val currentEvent = MovementEvent(current.event.eventUuid,
                                            current.event.startTime,
                                            null,
                                            current.event.eventType,
                                            current.event.falsePositiveReason,
                                            current.event.location,
                                            if (previous.event.previousId.equals(current.event.eventUuid)) null else previous.event.eventUuid,
                                            null,
                                            current.event.meta,
                                            current.event.createdAt)
                                    // Later emissions carry only the new event, so the previous
                                    // one is closed at the current time and saved here; an
                                    // existing end time is kept.
                                    if (previous.event.endTime == null) {
                                        previous.event.endTime = Date()
                                        roomStore.movementEvent(previous.event)
                                    }

                                    EventAndVisits(current.visits, currentEvent)
                                }

                            }
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe { eventAndVisits ->
                            val visits = eventAndVisits.visits
                            val event = eventAndVisits.event
                            // The event is saved once per visit, so an event arriving with an
                            // empty visits array is not persisted.
                            for (visit in visits) {
                                Logger.i("Persistence Event: ${event.location}")
                                roomStore.movementEvent(event)
                                roomStore.saveVisit(visit, event)
                            }
                        })
    }
}

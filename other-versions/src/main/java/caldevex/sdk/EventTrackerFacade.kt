/*
 * Forwards every EventTracker call unchanged to one EventStore held by a singleton, so all callers
 * share one store. The store starts as a fresh EventStore when the object is first used; init
 * replaces it, and calls made before init reach that first store. No method adds logic of its own,
 * so results, threading and errors all come from EventStore.
 */
package caldevex.sdk

import io.reactivex.Observable
import java.util.Date

internal object EventTrackerFacade: EventTracker {
    /**
     * Each forwarding method reads this field at call time, so a replacement, by init or by direct
     * assignment, takes effect on the next call.
     */
    var store: EventStore = EventStore()

    override fun recordActivity(activity: DetectedActivityResult) {
        store.recordActivity(activity)
    }

    override fun recordLocation(location: Location2) {
        store.recordLocation(location)
    }

    override fun recordVisit(visit: MovementEvent2, movement: MovementEvent?) {
        store.recordVisit(visit, movement)
    }

    override fun recordVisits(visits: Array<MovementEvent2>, movement: MovementEvent?) {
        store.recordVisits(visits, movement)
    }

    override fun observeVisits(): Observable<MovementEvent2> {
        return store.observeVisits()
    }

    override fun movementEvent(event: MovementEvent, ongoing: Boolean) {
        store.movementEvent(event, ongoing)
    }

    override fun filterIgnored(ignoring: Array<MovementEvent>): Array<MovementEvent> {
        return store.filterIgnored(ignoring)
    }

    override fun getEventsBetween(start: Date, end: Date, ongoing: Boolean): Observable<Array<MovementEvent>> {
        return store.getEventsBetween(start, end, ongoing)
    }

    override fun getDailySummaries(filterStartDate: Date, filterEndDate: Date): Observable<AllVisits> {
        return store.getDailySummaries(filterStartDate, filterEndDate)
    }

    override fun observeFilteredTargets(filterStartDate: Date, filterEndDate: Date, predicate: (StoredLocation) -> Boolean) : Observable<AllLocations> {
        return store.observeFilteredTargets(filterStartDate, filterEndDate, predicate)
    }

    override fun countEvents(filterStartDate: Date, filterEndDate: Date, predicate: (StoredVisit) -> Boolean): Observable<Int> {
        return store.countEvents(filterStartDate, filterEndDate, predicate)
    }

    override fun observeFilteredRecords(filterStartDate: Date, filterEndDate: Date, predicate: (MovementEventRecord) -> Boolean): Observable<AllMovementEvents> {
        return store.observeFilteredRecords(filterStartDate, filterEndDate, predicate)
    }

    /**
     * With no argument the default builds a new EventStore, so init() drops the current store and
     * starts over with an empty instance.
     */
    fun init(store: EventStore = EventStore()) {
        this.store = store
    }
}

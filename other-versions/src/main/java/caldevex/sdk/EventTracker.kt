/*
 * Declares the tracking contract: record locations, visits and detected activity as they arrive,
 * then read them back as RxJava observables limited to a date window and, for some queries, a
 * caller-supplied predicate.
 */
package caldevex.sdk

import io.reactivex.Observable
import java.util.Date

interface EventTracker {
    fun recordLocation(location: Location2)
    fun recordVisit(visit: MovementEvent2, movement: MovementEvent?)
    fun recordVisits(visits: Array<MovementEvent2>, movement: MovementEvent?)
    fun recordActivity(activity: DetectedActivityResult)
    fun observeVisits(): Observable<MovementEvent2>
    /**
     * Calls through this interface get ongoing = false when it is omitted; overriding
     * implementations inherit that default and cannot declare another.
     */
    fun movementEvent(event: MovementEvent, ongoing: Boolean = false)
    fun filterIgnored(ignoring: Array<MovementEvent>): Array<MovementEvent>
    fun getEventsBetween(start: Date, end: Date, ongoing: Boolean): Observable<Array<MovementEvent>>
    fun getDailySummaries(filterStartDate: Date, filterEndDate: Date): Observable<AllVisits>
    fun countEvents(filterStartDate: Date, filterEndDate: Date, predicate: (StoredVisit) -> Boolean): Observable<Int>
    fun observeFilteredTargets(filterStartDate: Date, filterEndDate: Date, predicate: (StoredLocation) -> Boolean): Observable<AllLocations>
    fun observeFilteredRecords(filterStartDate: Date, filterEndDate: Date, predicate: (MovementEventRecord) -> Boolean): Observable<AllMovementEvents>
}

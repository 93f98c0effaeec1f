/*
 * Declares the storage contract for locations, movement events and visits, where range queries
 * take start and end dates and answer through Observables. When callers omit those arguments, the
 * default empty filter, forceSave false and includeOpen true apply. observeVisits returns a stream
 * of MovementEvent2 values.
 */
package caldevex.sdk.shared

import io.reactivex.Observable
import java.util.Date
import caldevex.sdk.LocationData
import caldevex.sdk.MovementEvent
import caldevex.sdk.MovementEvent2

interface MovementRepository {
    fun saveLocation(location: LocationData)
    fun allLocations(start: Date, end: Date, filter:String = ""): Observable<AllLocations>
    fun movementEvent(event:MovementEvent, forceSave:Boolean = false)
    fun convertEvents(events: Array<MovementEvent>): List<MovementEvent>
    fun movementEvents(start: Date, end: Date, includeOpen: Boolean = true): Observable<Array<MovementEvent>>
    fun allMovementEvents(start: Date, end: Date, filter:String): Observable<AllMovementEvents>
    fun saveVisit(visit: MovementEvent2, movementEvent: MovementEvent?)
    fun saveVisits(visits: Array<MovementEvent2>, movementEvent: MovementEvent?)
    fun allVisits(start: Date, end: Date): Observable<AllVisits>
    fun countMovements(start: Date, end: Date, filter: String): Observable<Int>
    fun observeVisits(): Observable<MovementEvent2>
}

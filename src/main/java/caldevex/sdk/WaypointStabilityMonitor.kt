/*
 * Reports movement as a stream of true values derived from waypoint visits at hundred-meter
 * accuracy. A sliding window of the last four waypoints is kept. Only full windows that are not
 * contained in the previous window are checked. True is emitted when the first and last waypoints
 * are at least one cell diagonal apart, and the stream starts with true.
 */
package caldevex.sdk

import android.location.Location
import io.reactivex.Observable
import caldevex.sdk.protocols.MovementTracker
import caldevex.sdk.services.LocationService

class WaypointStabilityMonitor(val locationService: LocationService): MovementTracker {
    override val moving: Observable<Boolean>
        get() {
            // Keep a window of the last four waypoints
            return locationService.waypointVisits(AccuracyLevel.hundredMeters).map{ it.waypoint }.scan(ArrayList<Position>(), { previous, waypoint ->
                previous.add(waypoint)
                return@scan previous.takeLast(4)
            }).filter {
                it.count() == 4
            }.distinctUntilChanged { a, b ->
                a.all { b.contains(it) }
            }.filter {
                // Moving when the window spans at least the diagonal of one grid cell
                val distance = Math.round(Math.sqrt(Math.pow(it.first().accuracy.degreeSteps, 2.0) * 2))
                // The threshold above is the rounded cell diagonal: a degreeSteps of 100 gives
                // sqrt(20000) ≈ 141.42, which rounds to 141.
                val first = Location("gps")
                first.latitude = it.first().toLatLng().latitude
                first.longitude = it.first().toLatLng().longitude

                val last = Location("gps")
                last.latitude = it.last().toLatLng().latitude
                last.longitude = it.last().toLatLng().longitude

                val dis = first.distanceTo(last)
                return@filter dis >= distance
            }.map {
                true
            }.startWith(true)
        }
}

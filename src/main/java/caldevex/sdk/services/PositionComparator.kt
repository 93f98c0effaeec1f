/*
 * Rx BiPredicate that treats two movement events as the same when their waypoints give identical
 * latitude and longitude, the shape distinctUntilChanged takes to drop repeated positions.
 */
package caldevex.sdk.services

import io.reactivex.functions.BiPredicate
import caldevex.sdk.MovementEvent2

object PositionComparator : BiPredicate<MovementEvent2, MovementEvent2> {

    override fun test(t1: MovementEvent2, t2: MovementEvent2): Boolean {
        return isSamePosition(t1, t2)
    }

    fun isSamePosition(lhs: MovementEvent2, rhs: MovementEvent2) : Boolean {

        val lhsCoordinate = lhs.waypoint.toLatLng()
        val rhsCoordinate = rhs.waypoint.toLatLng()

        return lhsCoordinate.latitude == rhsCoordinate.latitude && lhsCoordinate.longitude == rhsCoordinate.longitude
    }
}

package caldevex.sdk.controllers

import io.reactivex.Observable
import caldevex.sdk.StoredWaypoint
import java.util.ArrayList

object WayPointRepository {

    /**
     * The waypoints are copied out of the realm before it is closed, so subscribers can read them;
     * on error an empty list is emitted.
     */
    fun loadWayPoints(): Observable<List<StoredWaypoint>> {
        val realm = RealmManager.openRealm()
        var wayPoints: List<StoredWaypoint>
        try {
            wayPoints = realm.copyFromRealm(realm.where(StoredWaypoint::class.java).findAll()!!)
        } catch (e: Exception) {
            wayPoints = ArrayList()
        }
        RealmManager.closeRealm(realm)
        // fromArray with one argument emits the whole list as a single item.
        return Observable.fromArray(wayPoints)
    }
}

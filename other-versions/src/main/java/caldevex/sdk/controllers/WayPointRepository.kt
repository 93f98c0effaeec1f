package caldevex.sdk.controllers

import io.reactivex.Observable
import caldevex.sdk.StoredWaypoint
import java.util.ArrayList

object WayPointRepository {

    /**
     * The realm is closed before the list is emitted, so the live results reach subscribers with
     * their realm closed; on error an empty list is emitted.
     */
    fun loadWayPoints(): Observable<List<StoredWaypoint>> {
        val realm = RealmManager.openRealm()
        var wayPoints: List<StoredWaypoint>
        try {
            wayPoints = realm.where(StoredWaypoint::class.java).findAll()!!
        } catch (e: Exception) {
            wayPoints = ArrayList()
        }
        RealmManager.closeRealm(realm)
        // fromArray with one argument emits the whole list as a single item.
        return Observable.fromArray(wayPoints)
    }
}

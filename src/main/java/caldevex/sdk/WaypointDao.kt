/*
 * Room DAO for the waypoints table. It only inserts; waypoints are read back through the joins in
 * WaypointVisitDao.
 */
package caldevex.sdk

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy

@Dao
interface WaypointDao {

    /**
     * A waypoint whose id is already stored replaces that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(waypoint: PositionEntity)
}

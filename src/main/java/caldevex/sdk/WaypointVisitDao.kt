/*
 * Room DAO for visits. It stores a visit by replacing any row with the same id, and reads visits
 * back joined to their location, waypoint and optional movement event as VisitEntity rows.
 * DateConverter maps the Date parameters for the comparisons.
 */
package caldevex.sdk

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.RawQuery
import android.arch.persistence.room.TypeConverters
import caldevex.sdk.shared.DateConverter
import caldevex.sdk.shared.RoomMovementStore
import io.reactivex.Maybe
import java.util.Date

@Dao
@TypeConverters(DateConverter::class)
interface WaypointVisitDao {

    /**
     * A visit whose id is already stored replaces that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(visit: WaypointVisit)

    /**
     * The newest visit with its location and waypoint; empty when there is none.
     */
    @Query("""
            SELECT
            ${RoomMovementStore.MOVEMENT_LOCATION_WAYPOINT_COLUMNS}
            FROM waypoint_visits
            JOIN locations ON locations.id = waypoint_visits.location
            JOIN waypoints ON waypoints.id = waypoint_visits.waypoint
            LEFT JOIN movement_events on movement_events.id = waypoint_visits.movement_event
            ORDER BY waypoint_visits.timestamp DESC
            LIMIT 1
            """)
    /**
     * The location and waypoint joins are inner joins, so a visit whose location or waypoint row
     * is absent is skipped, and the newest remaining visit is returned. Maybe completes empty when
     * no visit survives the joins.
     */
    fun getLatestVisit(): Maybe<VisitEntity>

    /**
     * Visits with a timestamp in the inclusive range, newest first.
     */
    @Query("""
            SELECT
            ${RoomMovementStore.MOVEMENT_LOCATION_WAYPOINT_COLUMNS}
            FROM waypoint_visits
            JOIN locations ON locations.id = waypoint_visits.location
            JOIN waypoints ON waypoints.id = waypoint_visits.waypoint
            LEFT JOIN movement_events on movement_events.id = waypoint_visits.movement_event
            WHERE waypoint_visits.timestamp >= :startDate AND waypoint_visits.timestamp <= :endDate
            ORDER BY waypoint_visits.timestamp DESC
            """)
    /**
     * This runs synchronously and returns a plain List, so Room refuses it on the main thread
     * unless main-thread queries are allowed. As with the latest-visit query, the inner joins
     * leave out visits lacking a location or waypoint row.
     */
    fun getVisitsBetween(startDate: Date, endDate: Date): List<VisitEntity>

    /**
     * The caller supplies the whole SQL; the first column of the first row is returned, 0 when
     * there is no row.
     */
    @RawQuery
    fun queryForInt(query: String): Int
}

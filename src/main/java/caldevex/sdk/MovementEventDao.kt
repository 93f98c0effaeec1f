/*
 * Room data-access interface for movement events. It covers inserts, SQL text supplied by the
 * caller, a fixed query that finds open events together with their locations, and in-place updates
 * of the meta column. The join results come back as MovementEventWithLocation rows.
 */
package caldevex.sdk

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.RawQuery
import android.arch.persistence.room.TypeConverters
import caldevex.sdk.shared.DateConverter

@Dao
@TypeConverters(DateConverter::class)
interface MovementEventDao {

    /**
     * If a row with the same id already exists, it is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(movementEvent: MovementEventEntity)

    @RawQuery
    fun runRawQuery(query: String): List<MovementEventWithLocation>

    /**
     * Both tables have an id column, so each column is aliased with its table name as a prefix to
     * keep the two apart in one result row. The INNER JOIN leaves out any event whose location is
     * null or has no matching locations row. An event counts as open while end is NULL. The newest
     * event by created_at comes first.
     */
    @Query("\n        SELECT\n        \n" +
            "                    movement_events.id as 'movement_events_id',\n" +
            "                    movement_events.start as 'movement_events_start',\n" +
            "                    movement_events.end as 'movement_events_end',\n" +
            "                    movement_events.event_type as 'movement_events_event_type',\n" +
            "                    movement_events.location as 'movement_events_location',\n" +
            "                    movement_events.previous as 'movement_events_previous',\n" +
            "                    movement_events.synced_at as 'movement_events_synced_at',\n" +
            "                    movement_events.meta as 'movement_events_meta',\n" +
            "                    movement_events.created_at as 'movement_events_created_at',\n" +
            "                    locations.id as 'locations_id',\n" +
            "                    locations.latitude as 'locations_latitude',\n" +
            "                    locations.longitude as 'locations_longitude',\n" +
            "                    locations.altitude as 'locations_altitude',\n" +
            "                    locations.horizontal_accuracy as 'locations_horizontal_accuracy',\n" +
            "                    locations.vertical_accuracy as 'locations_vertical_accuracy',\n" +
            "                    locations.course as 'locations_course',\n" +
            "                    locations.speed as 'locations_speed',\n" +
            "                    locations.timestamp as 'locations_timestamp'\n" +
            "                \n" +
            "        FROM movement_events\n" +
            "        INNER JOIN locations ON locations.id = movement_events.location\n" +
            "        WHERE movement_events.id NOT IN (:ids)\n" +
            "        AND movement_events.end IS NULL\n" +
            "        ORDER BY movement_events.created_at DESC\n")
    /**
     * Events whose ids appear in the list are left out of the result.
     */
    fun findOpenEventsExcluding(ids: List<String>): List<MovementEventWithLocation>

    /**
     * Overwrites only the meta text of the row with this id. If no row matches, nothing changes.
     */
    @Query("UPDATE movement_events SET meta = :meta WHERE id = :id")
    fun updateMeta(meta: String, id: String)
}

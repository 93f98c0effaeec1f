/*
 * Room entity for the waypoint_visits table. The timestamp index serves the WHERE and ORDER BY on
 * timestamp in WaypointVisitDao's visit queries. Unless an id is passed, each instance gets a new
 * random UUID as its key.
 */
package caldevex.sdk

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey
import android.arch.persistence.room.TypeConverters
import caldevex.sdk.shared.DateConverter
import java.util.Date
import java.util.UUID

/**
 * A stored waypoint visit. Location, waypoint, previous visit and movement event are kept by id
 * only; the movement event is null when the visit has none.
 */
@Entity(tableName = "waypoint_visits", indices = [Index("timestamp")])
@TypeConverters(DateConverter::class)
data class WaypointVisit(
        @PrimaryKey var id: String = UUID.randomUUID().toString(),
        var location: String? = null,
        var waypoint: String? = null,
        var previous: String? = null,
        @ColumnInfo(name = "movement_event") var movementEvent: String? = null,
        var timestamp: Date = Date(),
        @ColumnInfo(name = "synced_at") var syncedAt: Date? = null
) {
    /**
     * The waypoint column stores the waypoint's key. The visit queries join that column against
     * waypoints.id, which is where PositionEntity keeps a Position's key, so the two have to agree
     * for a visit to be found.
     */
    constructor(visit: MovementEvent2) : this(
            id = visit.eventId,
            location = visit.location.id,
            waypoint = visit.waypoint.key,
            previous = visit.previousEventId,
            movementEvent = visit.movementEvent?.eventUuid,
            timestamp = visit.timestamp,
            syncedAt = visit.syncedAt
    )
}

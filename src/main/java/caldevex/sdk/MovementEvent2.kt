/*
 * Holds one movement event as mutable fields: a location, a waypoint position, an optional
 * previous event id and movement event, plus creation and sync times. It can be built from a
 * VisitEntity or overwritten in full through update.
 */
package caldevex.sdk

import android.database.Cursor
import java.util.Date
import java.util.UUID

/**
 * If no id is given, a new random UUID string is used. If no timestamp is given, the current time
 * is used. syncedAt defaults to null.
 */
class MovementEvent2(
    id: String = UUID.randomUUID().toString(),
    location: LocationData,
    waypoint: Position,
    previousEventId: String? = null,
    movementEvent: MovementEvent? = null,
    timestamp: Date = Date(),
    syncedAt: Date? = null
) {
    var eventId = id
    var location = location
    var waypoint = waypoint
    var previousEventId = previousEventId
    var movementEvent = movementEvent
    var timestamp = timestamp
    var syncedAt: Date? = syncedAt

    /**
     * Overwrites every field, so any argument left out takes its default instead of keeping the
     * current value. The id becomes a new UUID, previousEventId, movementEvent and syncedAt become
     * null, and timestamp becomes now.
     */
    fun update(
        id: String = UUID.randomUUID().toString(),
        location: LocationData,
        waypoint: Position,
        previousEventId: String? = null,
        movementEvent: MovementEvent? = null,
        timestamp: Date = Date(),
        syncedAt: Date? = null
    ) {
        this.eventId = id
        this.location = location
        this.waypoint = waypoint
        this.previousEventId = previousEventId
        this.movementEvent = movementEvent
        this.timestamp = timestamp
        this.syncedAt = syncedAt
    }

    constructor(cursor: Cursor) : this(
        id = "",
        location = LocationData(),
        waypoint = Position()
    )

    /**
     * Column name strings for the stored form of this event, one per field; previousEventId maps
     * to "previous".
     */
    class Columns {
        companion object {
            val idColumn = "id"
            val locationColumn = "location"
            val waypointColumn = "waypoint"
            val previousColumn = "previous"
            val movementEventColumn = "movement_event"
            val timestampColumn = "timestamp"
            val syncedAtColumn = "synced_at"
        }
    }

    /**
     * Copies id, timestamp and syncedAt from the visit's event and wraps its location and
     * position. previousEventId is set to null, and movementEvent stays null when the visit has
     * none.
     */
    constructor(waypointVisit: VisitEntity) : this(
        waypointVisit.event.id,
        LocationData(waypointVisit.location),
        Position(waypointVisit.position),
        null,
        waypointVisit.movementEvent?.let { MovementEvent(it) },
        waypointVisit.event.timestamp,
        waypointVisit.event.syncedAt
    )
}

/*
 * Persists a visit in Realm, linking a StoredLocation and a StoredWaypoint with a label, an
 * optional extra record, a start timestamp and an optional end time. As in StoredLocation, the
 * init block passes the constructor arguments to init(), which sets the fields. The secondary
 * constructors wrap Location2, Waypoint or MovementEvent2 data in new StoredLocation and
 * StoredWaypoint objects.
 */
package caldevex.sdk

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import java.util.Date
import java.util.UUID

@RealmClass
open class StoredVisit(id: String = UUID.randomUUID().toString(),
                       location: StoredLocation? = null,
                       waypoint: StoredWaypoint? = null,
                       label: String? = null,
                       extra: MovementEventRecord? = null,
                       timestamp: Date = Date(),
                       endTime: Date? = null):
    RealmObject()
{
    @PrimaryKey
    var id: String = ""

    var location: StoredLocation? = null

    var waypoint: StoredWaypoint? = null

    @Index
    var label: String? = null

    var extra: MovementEventRecord? = null

    @Index
    var timestamp: Date = Date()

    @Index
    var endTime: Date? = null

    /**
     * This runs after the field initializers, so the constructor arguments overwrite their
     * defaults.
     */
    init {
        init(id, location, waypoint, label, extra, timestamp, endTime)
    }

    /**
     * The id falls back to a fresh UUID, and label, extra and endTime stay null.
     */
    constructor(location: Location2,
                waypoint: Waypoint,
                timestamp: Date = Date()):
            this(
                    location = StoredLocation(location),
                    waypoint = StoredWaypoint(waypoint),
                    timestamp = timestamp
            )

    /**
     * The event's note becomes the label and its syncedAt becomes endTime; extra is always null on
     * this path.
     */
    constructor(visit: MovementEvent2): this(
        visit.id,
        StoredLocation(visit.location),
        StoredWaypoint(visit.waypoint),
        visit.note,
        null,
        visit.timestamp,
        visit.syncedAt
    )

    /**
     * endTime has no default, so every caller of init must pass it, even when it is null.
     */
    fun init(id: String = UUID.randomUUID().toString(), location: StoredLocation? = null,
             waypoint: StoredWaypoint? = null, label: String? = null,
             extra: MovementEventRecord? = null, timestamp: Date = Date(), endTime: Date?) {
        this.id = id
        this.location = location
        this.waypoint = waypoint
        this.label = label
        this.extra = extra
        this.timestamp = timestamp
        this.endTime = endTime
    }

    companion object {
        const val TIMESTAMP_FIELD = "timestamp"
    }
}

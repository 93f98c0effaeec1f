package caldevex.sdk

import android.arch.persistence.room.Embedded

/**
 * One waypoint visit joined with its location, its waypoint and, when it has one, its movement
 * event. The prefixes match the column aliases of the visit queries.
 */
data class VisitEntity(
        @Embedded(prefix = "waypoint_visits_")
        var event: WaypointVisit,
        @Embedded(prefix = "locations_")
        var location: LocationEntity,
        @Embedded(prefix = "waypoints_")
        var position: PositionEntity,
        @Embedded(prefix = "movement_events_")
        var movementEvent: MovementEventEntity?
)

package caldevex.sdk

import android.arch.persistence.room.Embedded

/**
 * Prefixes keep the two entities' columns apart; Room leaves locations null when all its columns
 * are null.
 */
data class MovementEventAndLocation(
    @Embedded(prefix = "movement_events_")
    var movement_events: MovementEventEntity,
    @Embedded(prefix = "locations_")
    var locations: LocationEntity?

)

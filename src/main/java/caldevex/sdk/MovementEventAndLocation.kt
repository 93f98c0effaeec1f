/*
 * Room query result that pairs a movement event with its optional location, with the two column
 * sets told apart by prefix.
 */
package caldevex.sdk

import android.arch.persistence.room.Embedded

data class MovementEventWithLocation(
    @Embedded(prefix = "movement_events_")
    var movementEvents: MovementEventEntity,
    @Embedded(prefix = "locations_")
    var locations: LocationEntity?

)

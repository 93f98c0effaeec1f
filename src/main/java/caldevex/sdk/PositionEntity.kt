/*
 * Room entity for the waypoints table. Every parameter has a default, so Kotlin also gives the
 * class a no-argument constructor for Room to use. The defaults hold -1.0 coordinates and the
 * matching "-1.0,-1.0" id.
 */
package caldevex.sdk

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * A stored waypoint. The id is the position's key ("latitude,longitude"), so inserting the same
 * waypoint again replaces its row; accuracy holds the AccuracyLevel code.
 */
@Entity(tableName = "waypoints")
data class PositionEntity(
        var latitude: Double = -1.0,
        var longitude: Double = -1.0,
        var accuracy: Int = AccuracyLevel.tenMeters.code,
        @PrimaryKey var id: String = "-1.0,-1.0"
) {
    constructor(position: Position) : this(
            latitude = position.latitude,
            longitude = position.longitude,
            accuracy = position.accuracy.code,
            id = position.key
    )
}

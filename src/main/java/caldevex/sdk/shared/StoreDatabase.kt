/*
 * Defines the Room database holding four entity tables at schema version 1 and hands out the DAOs
 * that read and write them. Room generates the implementation of this abstract class.
 */
package caldevex.sdk.shared

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import caldevex.sdk.LocationDao
import caldevex.sdk.LocationEntity
import caldevex.sdk.MovementEventDao
import caldevex.sdk.MovementEventEntity
import caldevex.sdk.PositionEntity
import caldevex.sdk.WaypointDao
import caldevex.sdk.WaypointVisit
import caldevex.sdk.WaypointVisitDao

@Database(entities = [LocationEntity::class, MovementEventEntity::class, PositionEntity::class, WaypointVisit::class], version = 1)
abstract class StoreDatabase : RoomDatabase() {
    abstract fun locationDao(): LocationDao
    abstract fun movementEventDao(): MovementEventDao
    abstract fun waypointDao(): WaypointDao
    abstract fun waypointVisitDao(): WaypointVisitDao
}

/*
 * Saves one visit after attaching the given movement event to it, using three inserts in order:
 * location, then waypoint, then the visit row. A numbered step is logged around each insert.
 * RoomMovementStore.saveVisit runs it inside a database transaction.
 */
package caldevex.sdk.shared

import com.orhanobut.logger.Logger
import caldevex.sdk.LocationEntity
import caldevex.sdk.MovementEvent
import caldevex.sdk.MovementEvent2
import caldevex.sdk.PositionEntity
import caldevex.sdk.WaypointVisit

internal class LoggedVisitSaveTask(
    private val visit: MovementEvent2,
    private val event: MovementEvent?
) : Runnable {
  override fun run() {
    visit.movementEvent = event
    Logger.i("step 1")
    RoomMovementStore.database.locationDao()
        .insert(LocationEntity(visit.location))
    Logger.i("step 2")
    RoomMovementStore.database.waypointDao()
        .insert(PositionEntity(visit.waypoint))
    Logger.i("step 3")
    RoomMovementStore.database.waypointVisitDao().insert(WaypointVisit(visit))
    Logger.i("step 4")

  }
}

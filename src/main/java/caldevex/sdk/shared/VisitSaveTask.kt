/*
 * Saves one visit by linking it to the given event, then inserting its location, its waypoint and
 * the visit row in that order. RoomMovementStore.saveVisits runs one of these per visit, each in
 * its own transaction.
 */
package caldevex.sdk.shared

import caldevex.sdk.LocationEntity
import caldevex.sdk.MovementEvent
import caldevex.sdk.MovementEvent2
import caldevex.sdk.PositionEntity
import caldevex.sdk.WaypointVisit

internal class VisitSaveTask(
    private val visit: MovementEvent2,
    private val event: MovementEvent?
) : Runnable {
  override fun run() {
    visit.movementEvent = event
    RoomMovementStore.database.locationDao()
        .insert(LocationEntity(visit.location))
    RoomMovementStore.database.waypointDao()
        .insert(PositionEntity(visit.waypoint))
    RoomMovementStore.database.waypointVisitDao().insert(WaypointVisit(visit))

  }
}

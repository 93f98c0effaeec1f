/*
 * Adapts VisitEntity rows to MovementEvent2 as an RxJava Function, so a stream of entities can be
 * mapped with map(VisitEntityMapper), as RoomMovementStore.observeVisits does.
 */
package caldevex.sdk.shared

import io.reactivex.functions.Function
import caldevex.sdk.MovementEvent2
import caldevex.sdk.VisitEntity

internal object VisitEntityMapper : Function<VisitEntity, MovementEvent2> {

    override fun apply(entity: VisitEntity): MovementEvent2 = toVisit(entity)


    private fun toVisit(entity: VisitEntity): MovementEvent2 {
        return MovementEvent2(entity)

    }

}

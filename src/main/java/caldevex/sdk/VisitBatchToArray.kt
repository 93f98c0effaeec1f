/*
 * Extracts the events array from a repository query result, for the store query in
 * VisitsSyncBackgroundService.
 */
package caldevex.sdk

import io.reactivex.functions.Function
import caldevex.sdk.shared.AllMovementEvents

object VisitBatchToArray : Function<AllMovementEvents, Array<MovementEvent>> {
    override fun apply(result: AllMovementEvents): Array<MovementEvent> {
        return result.events
    }
}

/*
 * Combiner for combineLatest that keeps only the MovementEvent2 entries of the latest-values
 * array, in their original order.
 */
package caldevex.sdk.services

import io.reactivex.functions.Function
import caldevex.sdk.MovementEvent2

internal object WaypointArrayFilter : Function<Array<Any>, Array<MovementEvent2>> {

    override fun apply(waypoints: Array<Any>): Array<MovementEvent2> {
        return waypoints.filterIsInstance<MovementEvent2>().toTypedArray()
    }

}

package caldevex.sdk

import io.reactivex.functions.Predicate

/**
 * Keeps events that have no sync time yet.
 */
object UnsyncedVisitFilter : Predicate<MovementEvent> {
    override fun test(it: MovementEvent): Boolean {
        return it.syncedAt == null
    }
}

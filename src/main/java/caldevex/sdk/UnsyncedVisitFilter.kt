/*
 * Lets through only movement events whose syncedAt is still null.
 */
package caldevex.sdk

import io.reactivex.functions.Predicate

object UnsyncedVisitFilter : Predicate<MovementEvent> {
    override fun test(event: MovementEvent): Boolean {
        return event.syncedAt == null
    }
}

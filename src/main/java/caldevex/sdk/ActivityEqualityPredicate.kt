/*
 * Treats two movement events as equal when their event types match, ignoring other fields; test
 * delegates to sameActivity.
 */
package caldevex.sdk

import io.reactivex.functions.BiPredicate

object ActivityEqualityPredicate : BiPredicate<MovementEvent, MovementEvent> {
    override fun test(lhs: MovementEvent, rhs: MovementEvent):Boolean {
        return sameActivity(lhs, rhs)
    }

    fun sameActivity(lhs: MovementEvent, rhs: MovementEvent): Boolean {
        return lhs.eventType == rhs.eventType
    }
}

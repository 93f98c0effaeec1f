/*
 * Item handler for each visit upload; it ignores its input entirely.
 */
package caldevex.sdk

import io.reactivex.functions.Consumer

object VisitSyncDoneConsumer : Consumer<Void> {
    override fun accept(it: Void) {

    }
}

/*
 * Item handler for each error upload; it ignores its input and does nothing.
 */
package caldevex.sdk

import io.reactivex.functions.Consumer

object ErrorSyncDoneConsumer : Consumer<Void> {
    override fun accept(it: Void) {
    }
}

/*
 * Error handler for both error-sync subscriptions; it only prints the stack trace.
 */
package caldevex.sdk

import io.reactivex.functions.Consumer

object ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}

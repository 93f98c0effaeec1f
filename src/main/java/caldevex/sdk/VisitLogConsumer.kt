/*
 * Error handler for the visit-sync subscriptions; it only prints the stack trace.
 */
package caldevex.sdk

import io.reactivex.functions.Consumer

object VisitLogConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}

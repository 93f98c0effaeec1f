/*
 * Prints the stack trace of errors from ArrivalTracker's arrival-event subscription.
 */
package caldevex.sdk

import io.reactivex.functions.Consumer

object ArrivalErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
    }
}

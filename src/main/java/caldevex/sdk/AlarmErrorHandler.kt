/*
 * Prints the stack trace of each error it receives; ArrivalTracker uses it for the subscription
 * that resets the alarm.
 */
package caldevex.sdk

import io.reactivex.functions.Consumer

object AlarmErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
    }
}

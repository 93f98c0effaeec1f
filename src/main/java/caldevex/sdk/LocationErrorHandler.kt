/*
 * Prints the stack trace of errors from the alarm-driven arrival subscription.
 */
package caldevex.sdk

import io.reactivex.functions.Consumer

object LocationErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
    }
}

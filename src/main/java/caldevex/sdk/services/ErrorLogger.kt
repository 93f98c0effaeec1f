/*
 * Rx error consumer: logs the message of AppThrowable errors at verbose level and ignores other
 * throwables.
 */
package caldevex.sdk.services

import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer
import caldevex.sdk.AppThrowable
import caldevex.sdk.ResolvableException

object ErrorLogger : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        handle(t)
    }

    fun handle(error: Throwable) {

        // Resolvable errors get hasResolution() called before any logging takes place.
        if (error is ResolvableException) {
            // The returned value is discarded.
            error.hasResolution()
        }

        // Not an else branch, so an error of both kinds gets both steps.
        if (error is AppThrowable) {
            Logger.v(error.errorMessage)
        }
    }
}

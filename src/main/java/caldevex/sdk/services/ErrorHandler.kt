/*
 * Error consumer for doOnError: a MessageException has its message text logged at verbose level,
 * and a ResolvableException has hasResolution called.
 */
package caldevex.sdk.services

import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer
import caldevex.sdk.MessageException
import caldevex.sdk.ResolvableException

internal object ErrorHandler : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        handleError(t)
    }

    /**
     * Both checks run in turn, so a throwable of both types takes both branches.
     */
    fun handleError(t: Throwable) {
        if (t is ResolvableException) {
            t.hasResolution()
        }
        if (t is MessageException) {
            Logger.v(t.getMessageText())
        }
    }

}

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
     * Only logs; doOnError does not consume the error, so it still reaches subscribers.
     */
    fun handleError(t: Throwable) {
        val e = t
        if (e is ResolvableException) {
            e.hasResolution2()
        }
        if (e is MessageException) {
            val mexception = e as MessageException
            Logger.v(mexception.getMessageText())
        }
    }

}

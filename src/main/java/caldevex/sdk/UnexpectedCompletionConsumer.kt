package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer

/**
 * onNext consumer for stationary arrivals; the arrival observable is not expected to emit items.
 */
internal object UnexpectedCompletionConsumer: Consumer<Void> {
    /**
     * The arrival observable only completes or errors, so reaching this callback means it emitted,
     * which is logged as an error.
     */
    override fun accept(it: Void) {
        Logger.e("onNext: Should not execute!")
    }
}

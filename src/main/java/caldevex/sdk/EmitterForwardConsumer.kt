/*
 * Relays each Boolean it receives into the ObservableEmitter supplied at construction, logging the
 * value at debug level before emitting it.
 */
package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

class EmitterForwardConsumer(private val emitter: ObservableEmitter<Boolean>) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        forward(t)
    }

    fun forward(value: Boolean) {
        Logger.d("Savitzky Moving => $value")
        emitter.onNext(value)
    }
}

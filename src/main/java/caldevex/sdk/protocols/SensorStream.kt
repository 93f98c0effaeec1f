package caldevex.sdk.protocols

import android.content.Context
import io.reactivex.Observable

/**
 * Emits a Boolean state; setInterval takes the update interval.
 */
interface SensorStream {

    /**
     * The stream carries only Boolean values.
     */
    fun observeState(): Observable<Boolean>

    fun setInterval(interval: Long)

    fun connect(context: Context)

    fun start()

    fun stop()
}

/*
 * Takes a Context in initialize before start, and stop ends the updates that start began.
 */
package caldevex.sdk.protocols

import android.content.Context
import io.reactivex.Observable

/**
 * Emits a Boolean state; setDebounceDelay takes the update interval.
 */
interface MotionMonitor {

    /**
     * The stream carries only Boolean values.
     */
    fun observeMoving(): Observable<Boolean>

    fun setDebounceDelay(delay: Long)

    fun initialize(context: Context)

    fun start()

    fun stop()
}

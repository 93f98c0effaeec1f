/*
 * Logs each ActivityState notification, including error and completion ones, as its string form at
 * verbose level.
 */
package caldevex.sdk.services

import com.orhanobut.logger.Logger
import io.reactivex.Notification
import io.reactivex.functions.Consumer

object StateLogger : Consumer<Notification<ActivityState>> {

    override fun accept(t: Notification<ActivityState>) {
        logState(t)
    }

    fun logState(state: Notification<ActivityState>) {
        Logger.v(state.toString())
    }
}

/*
 * Logs a message when a LocationServices removal task succeeds; the task's Void result carries
 * nothing and is ignored.
 */
package caldevex.sdk.services.manager

import com.google.android.gms.tasks.OnSuccessListener
import com.orhanobut.logger.Logger

internal class RemoveUpdatesSuccessListener : OnSuccessListener<Void?> {
    override fun onSuccess(result: Void?) {
        Logger.i("LocationServices removed")
    }

    companion object {
        /**
         * The listener holds no state, so this one instance can be shared by every caller.
         */
        val DEFAULT_INSTANCE = RemoveUpdatesSuccessListener()
    }
}

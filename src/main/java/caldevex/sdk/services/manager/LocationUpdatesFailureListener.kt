/*
 * On task failure, writes an empty info entry, then the exception's message at verbose level.
 */
package caldevex.sdk.services.manager

import com.google.android.gms.tasks.OnFailureListener
import com.orhanobut.logger.Logger

internal object LocationUpdatesFailureListener : OnFailureListener {
    override fun onFailure(exception: Exception) {
        Logger.i("")
        Logger.v(exception.message)
    }
}

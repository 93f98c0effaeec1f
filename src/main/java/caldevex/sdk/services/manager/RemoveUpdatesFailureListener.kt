package caldevex.sdk.services.manager

import com.google.android.gms.tasks.OnFailureListener
import com.orhanobut.logger.Logger

/**
 * Shared stateless instance; a failed removal is only logged and locationUpdatesActive stays false.
 */
internal class RemoveUpdatesFailureListener : OnFailureListener {
    override fun onFailure(exception: Exception) {
        Logger.i("LocationServices removing error " + exception.message)
    }

    companion object {
        val DEFAULT_INSTANCE = RemoveUpdatesFailureListener()
    }
}

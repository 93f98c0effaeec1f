/*
 * Logs whether a completed Task<Void> succeeded; as a stateless object, one instance can be shared
 * across registrations.
 */
package caldevex.sdk.services.manager

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.orhanobut.logger.Logger

internal object GeofenceAddCompleteListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        Logger.v("Geofence status callback => ${task.isSuccessful}")
    }
}

/*
 * On success, writes only an empty info-level entry; the Void? result is ignored.
 */
package caldevex.sdk.services.manager

import com.google.android.gms.tasks.OnSuccessListener
import com.orhanobut.logger.Logger

internal object LocationUpdatesSuccessListener : OnSuccessListener<Void?> {
    override fun onSuccess(v: Void?) {
        Logger.i("")
    }
}

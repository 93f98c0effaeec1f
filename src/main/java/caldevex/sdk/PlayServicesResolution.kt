/*
 * Wraps an optional ConnectionResult: with none, it reports no resolution and resolve does
 * nothing; otherwise both delegate to it.
 */
package caldevex.sdk

import android.app.Activity
import com.google.android.gms.common.ConnectionResult

class PlayServicesResolution(private val connectionResult: ConnectionResult? = null): ResolvableException() {
    override fun hasResolution(): Boolean {
        return connectionResult?.hasResolution() ?: false
    }

    override fun resolve(activity: Activity, requestCode: Int) {
        connectionResult?.startResolutionForResult(activity, requestCode)
    }
}

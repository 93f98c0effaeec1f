/*
 * Wraps an optional Play services ConnectionResult. With none given, hasResolution returns false
 * and resolve does nothing; otherwise both delegate to the ConnectionResult.
 */
package caldevex.sdk

import android.app.Activity
import com.google.android.gms.common.ConnectionResult

class PlayServicesException(private val connectionResult: ConnectionResult? = null): ResolvableException() {
    override fun hasResolution(): Boolean {
        var hasResolution = false;

        if(connectionResult != null) {
            hasResolution = connectionResult.hasResolution();
        }

        return hasResolution;
    }

    override fun resolve(activity: Activity, requestCode: Int) {
        connectionResult?.startResolutionForResult(activity, requestCode)
    }
}

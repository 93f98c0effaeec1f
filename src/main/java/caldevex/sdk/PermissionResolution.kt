/*
 * Resolves by asking for fine location permission; the answer reaches the activity's permission
 * callback with requestCode.
 */
package caldevex.sdk

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.support.v4.app.ActivityCompat

class PermissionResolution : ResolvableException() {
    override fun hasResolution(): Boolean {
        return true
    }

    override fun resolve(activity: Activity, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, arrayOf(ACCESS_FINE_LOCATION), requestCode)
    }
}

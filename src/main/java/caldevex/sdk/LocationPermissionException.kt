/*
 * Always reports a resolution; resolving requests fine location permission, with requestCode
 * returned to the activity's permission callback.
 */
package caldevex.sdk

import android.app.Activity
import android.support.v4.app.ActivityCompat

class LocationPermissionException: ResolvableException() {
    override fun hasResolution(): Boolean {
        return true;
    }

    override fun resolve(activity: Activity, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION), requestCode)
    }

}

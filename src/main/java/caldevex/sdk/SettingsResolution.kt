/*
 * Delegates to the Status of a location settings check; resolving starts its resolution for
 * result, and the outcome returns to the activity with requestCode.
 */
package caldevex.sdk

import android.app.Activity
import com.google.android.gms.location.LocationSettingsResult

class SettingsResolution(private val locationSettingsResult: LocationSettingsResult): ResolvableException() {
    override fun hasResolution(): Boolean {
        return locationSettingsResult.status.hasResolution()
    }

    override fun resolve(activity: Activity, requestCode: Int) {
        locationSettingsResult.status.startResolutionForResult(activity, requestCode)
    }
}

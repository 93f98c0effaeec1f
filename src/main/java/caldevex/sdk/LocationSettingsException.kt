/*
 * Delegates to the Status of a LocationSettingsResult; resolving shows the system settings dialog,
 * and requestCode comes back to the activity's onActivityResult.
 */
package caldevex.sdk

import android.app.Activity
import com.google.android.gms.location.LocationSettingsResult

class LocationSettingsException(private val locationSettingsResult: LocationSettingsResult): ResolvableException() {
    override fun hasResolution(): Boolean {
        return locationSettingsResult.status.hasResolution();
    }

    override fun resolve(activity: Activity, requestCode: Int) {
        locationSettingsResult.status.startResolutionForResult(activity, requestCode)
    }

}

package caldevex.sdk

import android.app.Activity

/**
 * Call hasResolution before resolve; requestCode comes back to the activity.
 */
abstract class ResolvableException: Throwable() {
    abstract fun resolve(activity: Activity, requestCode: Int);
    abstract fun hasResolution(): Boolean;
}

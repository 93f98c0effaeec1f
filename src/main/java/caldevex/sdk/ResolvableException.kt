package caldevex.sdk

import android.app.Activity

/**
 * Call hasResolution2 before resolve; requestCode comes back to the activity.
 */
abstract class ResolvableException: Throwable() {
    abstract fun resolve(activity: Activity, requestCode: Int);
    abstract fun hasResolution2(): Boolean;
}

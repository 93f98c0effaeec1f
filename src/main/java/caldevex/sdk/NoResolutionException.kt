/*
 * Always reports no resolution, and resolve does nothing.
 */
package caldevex.sdk

import android.app.Activity

class NoResolutionException: ResolvableException() {
    override fun hasResolution(): Boolean {
        return false;
    }

    override fun resolve(activity: Activity, requestCode: Int) {
    }
}

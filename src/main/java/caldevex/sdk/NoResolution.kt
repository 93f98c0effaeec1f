/*
 * Resolvable exception that reports no resolution and whose resolve does nothing.
 */
package caldevex.sdk

import android.app.Activity

class NoResolution : ResolvableException() {
    override fun hasResolution(): Boolean {
        return false
    }

    override fun resolve(activity: Activity, requestCode: Int) {
    }
}

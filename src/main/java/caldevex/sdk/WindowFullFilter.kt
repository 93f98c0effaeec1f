/*
 * True only when the window holds exactly three activities, the size ActivityWindowAccumulator
 * returns.
 */
package caldevex.sdk

import com.google.android.gms.location.DetectedActivity

internal object WindowFullFilter {
    fun isWindowFull(window: ArrayList<DetectedActivity>): Boolean {
        return window.size == 3
    }
}

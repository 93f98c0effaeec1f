package caldevex.sdk

import com.google.android.gms.location.DetectedActivity

internal object WindowFullFilter {
    /**
     * Passes windows holding exactly three activities.
     */
    fun isWindowFull(it: ArrayList<DetectedActivity>): Boolean {
        return it.size == 3
    }
}

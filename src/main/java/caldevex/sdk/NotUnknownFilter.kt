package caldevex.sdk

import com.google.android.gms.location.DetectedActivity

internal object NotUnknownFilter {
    /**
     * Drops only TILTING. Every other type, including UNKNOWN, passes.
     */
    fun isNotUnknown(it: DetectedActivity): Boolean {
        return it.type != DetectedActivity.TILTING
    }
}

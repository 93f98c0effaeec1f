/*
 * Rejects only activities of type TILTING, letting every other type pass.
 */
package caldevex.sdk

import com.google.android.gms.location.DetectedActivity

internal object NotUnknownFilter {
    fun isNotUnknown(activity: DetectedActivity): Boolean {
        return activity.type != DetectedActivity.TILTING
    }
}

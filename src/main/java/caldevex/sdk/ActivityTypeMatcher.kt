/*
 * Tells whether a detected activity's type is STILL, ON_FOOT or WALKING, the types ArrivalMonitor
 * treats as moving.
 */
package caldevex.sdk

import com.google.android.gms.location.DetectedActivity

object ActivityTypeMatcher {
    fun isMovingActivity(activity: DetectedActivity): Boolean {
        return listOf(
            DetectedActivity.STILL,
            DetectedActivity.ON_FOOT,
            DetectedActivity.WALKING
        ).contains(activity.type)
    }
}

/*
 * True only for the STILL, ON_FOOT and WALKING activity types.
 */
package caldevex.sdk

import com.google.android.gms.location.DetectedActivity

internal fun DetectedActivity.isMovementActivity(): Boolean {
    return listOf(DetectedActivity.STILL, DetectedActivity.ON_FOOT, DetectedActivity.WALKING).contains(this.type)
}

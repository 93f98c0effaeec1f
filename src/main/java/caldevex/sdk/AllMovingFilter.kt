/*
 * Checks that a window holds only accepted movement types, each with high enough confidence.
 */
package caldevex.sdk

import com.google.android.gms.location.DetectedActivity

internal object AllMovingFilter {
    fun areAllMoving(list: ArrayList<DetectedActivity>): Boolean {
        // An empty window counts as all moving.
        if (list.isEmpty()) {
            return true
        } else {
            for (detectedActivity in list) {
                // Confidence must be at least 70 to pass.
                if (detectedActivity.isMovementActivity().not() || (detectedActivity.confidence <= 69)) {
                    return false
                }
            }
        }
        return true
    }
}

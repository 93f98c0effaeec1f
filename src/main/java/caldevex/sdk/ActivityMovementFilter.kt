/*
 * Reports whether the most probable activity of a recognition result is one of the types that
 * isMovementActivity accepts.
 */
package caldevex.sdk

import com.google.android.gms.location.ActivityRecognitionResult

internal object ActivityMovementFilter {
    fun isMovementActivity(result: ActivityRecognitionResult): Boolean {
        return result.mostProbableActivity.isMovementActivity()
    }
}

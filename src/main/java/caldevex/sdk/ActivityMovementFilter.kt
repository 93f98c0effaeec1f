package caldevex.sdk

import com.google.android.gms.location.ActivityRecognitionResult

internal object ActivityMovementFilter {
    /**
     * Judges only the most probable activity.
     */
    fun isMovementActivity(it: ActivityRecognitionResult): Boolean {
        return it.mostProbableActivity.isMovementActivity()
    }
}

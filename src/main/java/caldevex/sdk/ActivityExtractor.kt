package caldevex.sdk

import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity

internal object ActivityExtractor {
    /**
     * When the top result is UNKNOWN, falls back to the next entry of the probable list, which is
     * sorted most probable first.
     */
    fun extractActivity(result: ActivityRecognitionResult): DetectedActivity {
        return if (result.mostProbableActivity.type == DetectedActivity.UNKNOWN) result.probableActivities.getOrElse(1) { _ -> result.mostProbableActivity } else result.mostProbableActivity
    }
}

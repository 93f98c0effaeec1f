package caldevex.sdk

import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity

internal object ActivityExtractor {
    /**
     * When the top result is UNKNOWN, falls back to the next entry of the probable list, which is
     * sorted most probable first.
     */
    fun extractActivity(it: ActivityRecognitionResult): DetectedActivity {
        return if (it.mostProbableActivity.type == DetectedActivity.UNKNOWN) it.probableActivities.getOrElse(1) { _ -> it.mostProbableActivity } else it.mostProbableActivity
    }
}

package caldevex.sdk

import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity

internal object ActivityExtractor {
    /**
     * When the top result is UNKNOWN, falls back to the first entry of the probable list. That
     * list must be non-empty.
     */
    fun extractActivity(it: ActivityRecognitionResult): DetectedActivity {
        return if (it.mostProbableActivity.type == DetectedActivity.UNKNOWN) it.probableActivities[0] else it.mostProbableActivity
    }
}

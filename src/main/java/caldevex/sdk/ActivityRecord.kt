package caldevex.sdk

import com.google.android.gms.location.ActivityRecognitionResult
import java.util.Date
import java.util.UUID

/**
 * Keeps only the most probable activity; id and timestamp are new for each construction.
 */
class ActivityRecord(result: ActivityRecognitionResult) {
    var id: String = ""
    var activityType: String = ""
    var confidence: Int = 0
    var timestamp: Date = Date()

    init {
        id = UUID.randomUUID().toString()
        activityType = result.mostProbableActivity.activityTypeName()
        confidence = result.mostProbableActivity.confidence
        timestamp = Date()
    }
}

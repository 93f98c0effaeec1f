/*
 * Turns an activity recognition result into a record with a new random id, a text label for the
 * most probable activity, that activity's confidence and a timestamp. The label comes from the
 * DetectedActivity extension below, which maps each known type constant to its ActivityTypeNames
 * label.
 */
package caldevex.sdk

import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity
import java.util.Date
import java.util.UUID

class ActivityRecord(result: ActivityRecognitionResult) {
    var id: String = ""
    var activityType: String = ""
    var confidence: Int = 0
    var timestamp: Date = Date()

    init {
        id = UUID.randomUUID().toString()
        // Only the most probable activity is kept, and every other candidate in the result is
        // dropped.
        activityType = result.mostProbableActivity.activityTypeName()
        confidence = result.mostProbableActivity.confidence
        // The timestamp is when this record was built, not a time read from the recognition
        // result; it replaces the Date set by the field initialiser.
        timestamp = Date()
    }
}

/**
 * The ActivityTypeNames label of the activity's type; types without a label give the unknown one.
 */
fun DetectedActivity.activityTypeName(): String = when (type) {
    DetectedActivity.IN_VEHICLE -> ActivityTypeNames.inVehicleLabel
    DetectedActivity.ON_BICYCLE -> ActivityTypeNames.onBicycleLabel
    DetectedActivity.ON_FOOT -> ActivityTypeNames.onFootLabel
    DetectedActivity.RUNNING -> ActivityTypeNames.runningLabel
    DetectedActivity.WALKING -> ActivityTypeNames.walkingLabel
    DetectedActivity.TILTING -> ActivityTypeNames.tiltingLabel
    DetectedActivity.STILL -> ActivityTypeNames.stillLabel
    else -> ActivityTypeNames.unknownLabel
}

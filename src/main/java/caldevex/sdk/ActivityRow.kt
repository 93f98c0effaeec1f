/*
 * Turns an activity recognition result, or a ready-made map, into one CSV line of eight activity
 * confidences followed by a time. Both constructors fill activityMap using the ActivityTypeNames
 * labels as keys. join reads those keys back in a fixed order, so its columns line up with the
 * ActivityTypeNames header.
 */
package caldevex.sdk

import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity
import java.util.Date

// full activity row with time
class ActivityRow : ActivityCSVBase {
    /**
     * Must be set by one of the other constructors before join is called; the no-argument
     * constructor leaves it uninitialized, and join would then throw.
     */
    lateinit var activityMap: Map<String, String?>

    constructor() : super()

    /**
     * Each confidence is read per DetectedActivity type and stored as text. The time comes from
     * the result's millisecond timestamp.
     */
    constructor(activity: ActivityRecognitionResult): this() {
        this.activityMap = hashMapOf<String, String?>(
            Pair(ActivityTypeNames.inVehicleLabel, "${activity.getActivityConfidence(
                DetectedActivity.IN_VEHICLE
            )}"),
            Pair(ActivityTypeNames.onBicycleLabel, "${activity.getActivityConfidence(
                DetectedActivity.ON_BICYCLE
            )}"),
            Pair(ActivityTypeNames.onFootLabel, "${activity.getActivityConfidence(
                DetectedActivity.ON_FOOT
            )}"),
            Pair(ActivityTypeNames.runningLabel, "${activity.getActivityConfidence(
                DetectedActivity.RUNNING
            )}"),
            Pair(ActivityTypeNames.walkingLabel, "${activity.getActivityConfidence(
                DetectedActivity.WALKING
            )}"),
            Pair(ActivityTypeNames.tiltingLabel, "${activity.getActivityConfidence(
                DetectedActivity.TILTING
            )}"),
            Pair(ActivityTypeNames.unknownLabel, "${activity.getActivityConfidence(
                DetectedActivity.UNKNOWN
            )}"),
            Pair(ActivityTypeNames.stillLabel, "${activity.getActivityConfidence(
                DetectedActivity.STILL
            )}"),
            Pair(ActivityTypeNames.timeLabel, toIsoString(Date(activity.time)))
        )
    }

    /**
     * The map is used as given; any key missing from it is written as the text null by join.
     */
    constructor(map: Map<String, String?>): this() {
        this.activityMap = map
    }


    override fun join(separator: String): String {
        return listOf(
            activityMap[ActivityTypeNames.inVehicleLabel],
            activityMap[ActivityTypeNames.onBicycleLabel],
            activityMap[ActivityTypeNames.onFootLabel],
            activityMap[ActivityTypeNames.runningLabel],
            activityMap[ActivityTypeNames.walkingLabel],
            activityMap[ActivityTypeNames.tiltingLabel],
            activityMap[ActivityTypeNames.unknownLabel],
            activityMap[ActivityTypeNames.stillLabel],
            activityMap[ActivityTypeNames.timeLabel]
        ).joinToString(separator)
    }
}

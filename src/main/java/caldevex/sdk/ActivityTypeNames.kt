/*
 * Supplies the activity column names. They serve both as activityMap keys and, through join, as
 * the header line, in the same order ActivityRow.join uses. The labels are mutable, so changing
 * one alters both the header and the key ActivityRow looks up.
 */
package caldevex.sdk

class ActivityTypeNames : ActivityCSVBase() {
    companion object {
        var inVehicleLabel: String = "in_vehicle"
        var onBicycleLabel: String = "on_bicycle"
        var onFootLabel: String = "on_foot"
        var runningLabel: String = "running"
        var walkingLabel: String = "walking"
        var tiltingLabel: String = "tilting"
        var unknownLabel: String = "unknown"
        var stillLabel: String = "still"
        var timeLabel: String = "time"
    }

    override fun join(separator: String): String {
        return listOf(
            inVehicleLabel,
            onBicycleLabel,
            onFootLabel,
            runningLabel,
            walkingLabel,
            tiltingLabel,
            unknownLabel,
            stillLabel,
            timeLabel
        ).joinToString(separator)
    }
}

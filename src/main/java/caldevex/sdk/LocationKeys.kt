/*
 * Builds the header row for location CSV output: join returns eight column names from the
 * companion object, from latitude through time, in fixed order. The names are separated by the
 * given string.
 */
package caldevex.sdk

class LocationKeys: LocationCSVBase() {

    override fun join(separator: String): String {
        return listOf(
            latitudeKey,
            longitudeKey,
            altitudeKey,
            horizontalAccuracyKey,
            verticalAccuracyKey,
            courseKey,
            speedKey,
            timeKey
        ).joinToString(separator)
    }

    /**
     * These names are mutable vars. Reassigning one changes the header that every later join call
     * produces.
     */
    companion object accessor {
        var latitudeKey = "latitude"
        var longitudeKey = "longitude"
        var altitudeKey = "altitude"
        var horizontalAccuracyKey = "horizontal_accuracy"
        var verticalAccuracyKey = "vertical_accuracy"
        var courseKey = "course"
        var speedKey = "speed"
        var timeKey = "time"
    }
}

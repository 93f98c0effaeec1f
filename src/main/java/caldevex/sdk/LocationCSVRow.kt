/*
 * Holds one location fix as eight text fields and renders them as a CSV line. The map constructor
 * fills the fields from LocationKeys.accessor keys, and any absent key becomes null. join writes
 * the fields in declaration order, with null fields written as the text null.
 */
package caldevex.sdk

// csv row for a location fix
data class LocationCSVRow(
    var latitude: String?,
    var longitude: String?,
    var altitude: String?,
    var horizontalAccuracy: String?,
    var verticalAccuracy: String?,
    var course: String?,
    var speed: String?,
    var timestamp: String?
) : LocationCSVBase() {

    /**
     * The timestamp field is filled from the timeKey entry.
     */
    constructor(locationMap: Map<String, String?>) : this(
        locationMap[LocationKeys.accessor.latitudeKey],
        locationMap[LocationKeys.accessor.longitudeKey],
        locationMap[LocationKeys.accessor.altitudeKey],
        locationMap[LocationKeys.accessor.horizontalAccuracyKey],
        locationMap[LocationKeys.accessor.verticalAccuracyKey],
        locationMap[LocationKeys.accessor.courseKey],
        locationMap[LocationKeys.accessor.speedKey],
        locationMap[LocationKeys.accessor.timeKey]
    )

    override fun join(separator: String): String {
        return listOf(
            latitude,
            longitude,
            altitude,
            horizontalAccuracy,
            verticalAccuracy,
            course,
            speed,
            timestamp
        ).joinToString(separator)
    }
}

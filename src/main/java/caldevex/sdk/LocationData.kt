package caldevex.sdk

import android.location.Location
import java.util.Date
import java.util.UUID
import org.json.JSONObject

/**
 * Unset fields default to -1.0 and course to -361.0; a -1.0 latitude or longitude counts as
 * missing in isValidCoordinate.
 */
data class LocationData(
    val id: String = UUID.randomUUID().toString(),
    val latitude: Double = -1.0,
    val longitude: Double = -1.0,
    val altitude: Double = -1.0,
    val horizontalAccuracy: Double = -1.0,
    val verticalAccuracy: Double = -1.0,
    val course: Double = -361.0,
    val speed: Double = -1.0,
    val timestamp: Date = Date()
) {

    companion object CoordinateFactory {

        /**
         * Creates a `LatLng` from the given latitude and longitude.
         */
        fun coordinate(latitude: Double = -1.0, longitude: Double = -1.0): LatLng = LatLng(latitude, longitude)

        /**
         * Checks that neither the latitude nor the longitude
         * is equal to -1.0.
         *
         * @param coordinate The `LatLng` coordinate to check.
         *
         * @return `true` if the coordinate is valid; otherwise, `false`.
         */
        fun isValidCoordinate(coordinate: LatLng): Boolean {
            // Exact comparison: only the -1.0 value fails, and any other number passes without a
            // range check.
            return (coordinate.latitude != -1.0) && (coordinate.longitude != -1.0)
        }

        // Convenience overload that builds the coordinate before checking it for validity
        fun isValid(latitude: Double = -1.0, longitude: Double = -1.0): Boolean {
            return isValidCoordinate(coordinate(latitude, longitude))
        }
    }

    class LocationKeys {

        companion object LocationKeysAccessor {

            /**
             * The same keys are used by toMap and the JSON constructor, so renaming one changes
             * both the written and the read field.
             */
            var idKey: String = "id"
            var latitudeKey: String = "latitide"
            var longitudeKey: String = "logitude"
            var altitudeKey: String = "altitude"
            var horizontalAccuracyKey: String = "horizontalAccuracy"
            var verticalAccuracyKey: String = "verticalAccuracy"
            var courseKey: String = "course"
            var speedKey: String = "speed"
            var timestampKey: String = "timestamp"
        }

    }

    /**
     * Creates a location at the given coordinate with default values for the remaining fields.
     */
    constructor(coordinate: LatLng) : this(latitude = coordinate.latitude, longitude = coordinate.longitude)

    constructor(id: String, coordinate: LatLng, altitudeValue: Double = -1.0, horizontalAccuracyValue: Double = -1.0, verticalAccuracyValue: Double = -1.0, courseValue: Double = -361.0, speedValue: Double = -1.0, timestamp: Date = Date()) : this(id, coordinate.latitude, coordinate.longitude, altitudeValue, horizontalAccuracyValue,
        verticalAccuracyValue, courseValue, speedValue, timestamp)

    constructor(location: LocationEntity) : this(location.id, location.latitude, location.longitude, location.altitude, location.horizontalAccuracy, location.verticalAccuracy, location.course, location.speed, location.timestamp)

    /**
     *  Convenience constructor from json
     */
    constructor(json: JSONObject) : this(
        json.getString(LocationKeys.idKey),
        json.getDouble(LocationKeys.latitudeKey), json.getDouble(LocationKeys.longitudeKey),
        json.getDouble(LocationKeys.altitudeKey), json.getDouble(LocationKeys.horizontalAccuracyKey),
        json.getDouble(LocationKeys.verticalAccuracyKey), json.getDouble(LocationKeys.courseKey),
        json.getDouble(LocationKeys.speedKey), json.parseDate(LocationKeys.timestampKey) ?: Date()
    )

    fun toCoordinate(): LatLng {
        return LatLng(latitude, longitude)
    }

    override fun hashCode(): Int {
        return 31 * latitude.hashCode() + longitude.hashCode()
    }

    /**
     * Equal when latitude and longitude match exactly; id, timestamp, accuracy and the other
     * fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        var location: LocationData? = other as? LocationData
        if (location != null) {
            if (this.latitude == location.latitude) {
                location = other as? LocationData
                if (location != null) {
                    if (this.longitude == location.longitude) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Rounds the coordinate using the provided accuracy level.
     *
     * @param accuracy The amount of precision to which we will level/truncate.
     * @return The newly rounded coordinate.
     */
    fun toRoundedCoordinate(accuracy: AccuracyLevel): LatLng {
        // With a scale of 1000, 52.123456 becomes 52123.456, rounds to 52123 and gives 52.123;
        // halves round up.
        val lat = Math.round(latitude * accuracy.scale).toDouble() / accuracy.scale
        val lon = Math.round(longitude * accuracy.scale).toDouble() / accuracy.scale
        return coordinate(lat, lon)
    }

    /**
     * Calculates the distance to another `LocationData` object
     * using Android's `Location.distanceBetween`.
     *
     * @param otherLocation The comparison `LocationData`.
     * @return The distance between the two `LocationData`s,
     * or 0 when the other location is null.
     */
    fun distanceTo(otherLocation: LocationData?): Double {

        // A null location gives 0.0, the same result as two identical points.
        if (otherLocation == null) {
            return 0.0
        }
        // distanceBetween writes metres into index 0; a length of 3 also leaves room for the
        // initial and final bearings.
        var distance = FloatArray(3)
        Location.distanceBetween(latitude, longitude, otherLocation.latitude, otherLocation.longitude, distance)
        return distance[0].toDouble()
    }

    /**
     * Convenience for generating a `Position` at this location
     * with the given accuracy level.
     *
     * @param accuracy The amount of precision to which we will level/truncate.
     */
    fun toGeofence(accuracy: AccuracyLevel): Position {
        return Position(latitude = latitude, longitude = longitude, accuracy = accuracy)
    }

    /**
     * Values stay as Double and Date rather than strings; the caller handles formatting.
     */
    fun toMap(): Any {

        var map = HashMap<String, Any>()
        map.put(LocationKeys.idKey, id)
        map.put(LocationKeys.latitudeKey, latitude)
        map.put(LocationKeys.longitudeKey, longitude)
        map.put(LocationKeys.altitudeKey, altitude)
        map.put(LocationKeys.horizontalAccuracyKey, horizontalAccuracy)
        map.put(LocationKeys.verticalAccuracyKey, verticalAccuracy)
        map.put(LocationKeys.courseKey, course)
        map.put(LocationKeys.speedKey, speed)
        map.put(LocationKeys.timestampKey, timestamp)

        return map

    }

    override fun toString(): String {
        return describe()
    }

    /**
     * Only id, coordinates and timestamp are listed; accuracy, altitude, course and speed are left
     * out.
     */
    fun describe(): String {

        var descr = "▿ Location\n"
        descr += "\t– id: $id\n"
        descr += "\t– lat: $latitude\n"
        descr += "\t– lon: $longitude\n"
        descr += "\t– time: $timestamp)\n"
        return descr

    }

}

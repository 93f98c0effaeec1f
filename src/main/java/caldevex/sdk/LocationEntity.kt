/*
 * Room entity for the locations table, one row per position fix, whose id defaults to a random
 * UUID string. Secondary constructors fill it either from a LocationData or from a LatLng plus
 * optional readings, and getCoordinate turns the stored latitude and longitude back into a LatLng.
 * Equality and hashing look only at latitude and longitude.
 */
package caldevex.sdk

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.arch.persistence.room.TypeConverters
import caldevex.sdk.shared.DateConverter
import java.util.Date
import java.util.UUID

// Out-of-range default values mark measurements that are not known
@Entity(tableName = "locations")
@TypeConverters(DateConverter::class)
data class LocationEntity(
        @PrimaryKey var id: String = UUID.randomUUID().toString(),
        var latitude: Double = -1.0,
        var longitude: Double = -1.0,
        var altitude: Double = -1.0,
        @ColumnInfo(name = "horizontal_accuracy") var horizontalAccuracy: Double = -1.0,
        @ColumnInfo(name = "vertical_accuracy") var verticalAccuracy: Double = -1.0,
        var speed: Double = -1.0,
        var course: Double = -361.0,
        var timestamp: Date = Date()
) {
    /**
     * Copies every field, id and course included, so a LocationData round-trips into the same row.
     */
    constructor(location: LocationData) : this(
            id = location.id,
            latitude = location.latitude,
            longitude = location.longitude,
            altitude = location.altitude,
            horizontalAccuracy = location.horizontalAccuracy,
            verticalAccuracy = location.verticalAccuracy,
            speed = location.speed,
            course = location.course,
            timestamp = location.timestamp
    )

    /**
     * There is no course parameter, so course keeps its -361.0 default. For example, a LatLng of
     * (52.0, 13.0) with nothing else gives speed -1.0, course -361.0 and a fresh UUID and
     * timestamp.
     */
    constructor(
            id: String = UUID.randomUUID().toString(),
            coordinate: LatLng,
            altitude: Double = -1.0,
            horizontalAccuracy: Double = -1.0,
            verticalAccuracy: Double = -1.0,
            speed: Double = -1.0,
            timestamp: Date = Date()
    ) : this(
            id = id,
            latitude = coordinate.latitude,
            longitude = coordinate.longitude,
            altitude = altitude,
            horizontalAccuracy = horizontalAccuracy,
            verticalAccuracy = verticalAccuracy,
            speed = speed,
            timestamp = timestamp
    )

    /**
     * Builds a new LatLng on each call.
     */
    fun getCoordinate() = createCoordinate(latitude, longitude)

    /**
     * Id, altitude, accuracies, speed, course and timestamp are ignored, so two fixes at the same
     * point taken at different times are equal. A non-LocationEntity argument casts to null and
     * the comparison yields false.
     */
    override fun equals(other: Any?): Boolean {
        return latitude == (other as? LocationEntity)?.latitude
                && longitude == (other as? LocationEntity)?.longitude
    }

    /**
     * Hashes the same two fields that equals compares, so equal objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        return result
    }

    override fun toString(): String =
            "RoomLocation(id=$id, latitude=$latitude, longitude=$longitude, altitude=$altitude" +
                    ", horizontal_accuracy=$horizontalAccuracy, vertical_accuracy=$verticalAccuracy" +
                    ", speed=$speed, course=$course, timestamp=$timestamp)"

    companion object {
        fun createCoordinate(latitude: Double, longitude: Double) = LatLng(latitude, longitude)
    }
}

/*
 * Persists one location fix in Realm: position, altitude, accuracy, bearing, speed and time, with
 * -1.0 (and -361.0 for bearing) meaning that no value was given. The primary constructor's
 * parameters are not properties, so the init block hands them to init(), which copies them onto
 * the stored fields. The secondary constructors only unpack a LatLng or a Location2 into the
 * primary one. Equality and hashing look at latitude and longitude alone, so records with
 * different ids or times at the same point count as equal.
 */
package caldevex.sdk

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import java.util.Date
import java.util.UUID

@RealmClass
open
/**
 * The default id is a fresh random UUID string, so each new record gets its own primary key unless
 * an id is passed.
 */
class StoredLocation(id: String = UUID.randomUUID().toString(),
                     latitude: Double = -1.0,
                     longitude: Double = -1.0,
                     altitude: Double = -1.0,
                     horizontalAccuracy: Double = -1.0,
                     verticalAccuracy: Double = -1.0,
                     bearing: Double = -361.0,
                     speed: Double = -1.0,
                     timestamp: Date = Date()):
    RealmObject()
{
    @PrimaryKey
    var id: String = ""

    var latitude: Double = -1.0

    var longitude: Double = -1.0

    var altitude: Double = -1.0

    var horizontalAccuracy: Double = -1.0

    var verticalAccuracy: Double = -1.0

    // -361.0 lies outside the valid bearing range
    var bearing: Double = -361.0

    var speed: Double = -1.0

    var timestamp: Date = Date()

    /**
     * This block follows the field declarations, so it runs after their initializers and the
     * passed values replace those defaults.
     */
    init {
        init(id, latitude, longitude, altitude,
             horizontalAccuracy, verticalAccuracy,
             bearing, speed, timestamp)
    }

    constructor(
        id: String = UUID.randomUUID().toString(),
        coordinate: LatLng,
        altitude: Double = -1.0,
        horizontalAccuracy: Double = -1.0,
        verticalAccuracy: Double = -1.0,
        bearing: Double = -361.0,
        speed: Double = -1.0,
        timestamp: Date = Date()
    ): this(
        id,
        coordinate.latitude,
        coordinate.longitude,
        altitude,
        horizontalAccuracy,
        verticalAccuracy,
        bearing,
        speed,
        timestamp
    )

    /**
     * The Location2 id is copied too, so the stored record keeps the same primary key as its
     * source.
     */
    constructor(location: Location2): this(
        location.id,
        location.latitude,
        location.longitude,
        location.altitude,
        location.horizontalAccuracy,
        location.verticalAccuracy,
        location.bearing,
        location.speed,
        location.timestamp
    )

    /**
     * The coordinate is not stored; each read builds a new LatLng from the current latitude and
     * longitude.
     */
    val coordinate: LatLng
        get() {
            return createLatLng(latitude, longitude)
        }

    /**
     * This can be called again on an existing record; any argument left out resets its field to
     * the sentinel default, not to the field's current value.
     */
    fun init(id: String, latitude: Double = -1.0, longitude: Double = -1.0, altitude: Double = -1.0,
             horizontalAccuracy: Double = -1.0, verticalAccuracy: Double = -1.0,
             bearing: Double = -361.0, speed: Double = -1.0, timestamp: Date = Date()) {
        this.id = id

        this.latitude = latitude
        this.longitude = longitude
        this.altitude = altitude
        this.horizontalAccuracy = horizontalAccuracy
        this.verticalAccuracy = verticalAccuracy
        this.bearing = bearing
        this.speed = speed
        this.timestamp = timestamp
    }

    /**
     * Hashes the coordinates that equals compares, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        return 31 * latitude.hashCode() + longitude.hashCode()
    }

    /**
     * A non-StoredLocation or null other becomes null through the safe cast, so the comparison is
     * false. For example, two records at 1.0, 2.0 with different ids and timestamps are equal.
     */
    override fun equals(other: Any?): Boolean {
        return latitude == (other as? StoredLocation)?.latitude &&
               longitude == (other as? StoredLocation)?.longitude
    }

    companion object {
        fun createLatLng(latitude: Double, longitude: Double): LatLng {
            return LatLng(latitude, longitude)
        }
    }
}

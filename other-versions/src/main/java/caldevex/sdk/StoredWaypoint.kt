/*
 * Persists a waypoint in Realm under an id that, unless given, is the text "latitude,longitude".
 * Accuracy is stored as an indexed Int code and exposed through the accuracy property. visits
 * lists the StoredVisit records whose waypoint field points to this object.
 */
package caldevex.sdk

import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.Index
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

/**
 * The default id comes from the coordinates: latitude 1.5 and longitude 2.0 give "1.5,2.0", so two
 * waypoints at the same point share a primary key.
 */
@RealmClass
open class StoredWaypoint(latitude: Double = -1.0,
                          longitude: Double = -1.0,
                          accuracy: AccuracyLevel = AccuracyLevel.tenMeters,
                          id: String = "$latitude,$longitude")
    : RealmObject()
{
    constructor(coordinate: LatLng, accuracy: AccuracyLevel)
        : this(coordinate.latitude, coordinate.longitude, accuracy,
               "${coordinate.latitude},${coordinate.longitude}")

    /**
     * This keeps the Waypoint's own id rather than deriving one from its coordinates.
     */
    constructor(waypoint: Waypoint) : this(
            waypoint.latitude,
            waypoint.longitude,
            waypoint.accuracy,
            waypoint.id
    )

    @PrimaryKey
    var id: String = ""

    var latitude: Double = -1.0

    var longitude: Double = -1.0

    @Index
    var accuracyCode: Int = AccuracyLevel.tenMeters.code

    /**
     * Realm fills this from StoredVisit.waypoint; it is never set here.
     */
    @LinkingObjects("waypoint")
    val visits: RealmResults<StoredVisit>? = null

    /**
     * Reads map the stored code back through AccuracyLevel.lookup, and writes store only the code.
     */
    var accuracy: AccuracyLevel
        get() = AccuracyLevel.lookup.fromCode(accuracyCode)
        set(accuracy) { accuracyCode = accuracy.code }

    init {
        init(id, latitude, longitude, accuracy)
    }

    fun init(id: String, latitude: Double, longitude: Double, accuracy: AccuracyLevel = AccuracyLevel.tenMeters) {
        this.id = id
        this.latitude = latitude
        this.longitude = longitude
        this.accuracy = accuracy
    }
}

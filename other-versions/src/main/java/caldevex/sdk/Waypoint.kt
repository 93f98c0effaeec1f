package caldevex.sdk

/**
 * A geographic point together with an accuracy level.
 * The [id] is built from the coordinates, and [getBoundingCorners] gives the square around the point whose size follows the accuracy.
 */
class Waypoint (latitude: Double = -1.0, longitude: Double = -1.0, accuracy: AccuracyLevel = AccuracyLevel.tenMeters) {

    companion object {
        const val EARTH_CIRCUMFERENCE = 40075.0  // At equator, in kilometers
        const val METERS_PER_DEGREE = 111111.0
        val TEN_METERS = 10
        val HUNDRED_METERS = 100
        val THOUSAND_METERS = 1000
    }

    fun getCoordinate(): CLLocationCoordinate2D {
        return CLLocationCoordinate2D(latitude, longitude)
    }
    fun init(latitude: Double, longitude: Double, accuracy: AccuracyLevel = AccuracyLevel.tenMeters) {
        this.latitude = latitude
        this.longitude = longitude
        this.accuracy = accuracy
        // The id is the coordinate pair, so equality and hashing follow latitude and longitude
        // only. For example, 52.5 and 13.4 give "52.5,13.4".
        id = "$latitude,$longitude" // identifies the waypoint by its coordinates
    }

    lateinit var id: String
    var latitude: Double
    var longitude: Double
    var accuracy: AccuracyLevel

    constructor(coordinate: CLLocationCoordinate2D, accuracy: AccuracyLevel): this(coordinate.latitude, coordinate.longitude, accuracy)

    constructor(waypoint: StoredWaypoint): this(waypoint.latitude, waypoint.longitude, waypoint.accuracy)

    init {
        this.latitude = -1.0
        this.longitude = -1.0
        this.accuracy = AccuracyLevel.tenMeters
        init(latitude, longitude, accuracy)
    }

    fun getBoundingCorners(): Array<CLLocationCoordinate2D> {
        // This function provides the four corners of the bounding square of this waypoint.
        val waypointWidth = accuracy.degreeStepKilometers * (360.0 / EARTH_CIRCUMFERENCE)
        val waypointHeight = accuracy.degreeStepKilometers * (360.0 / EARTH_CIRCUMFERENCE)

        // Each corner sits half a side from the centre, so the square is centred on the waypoint.
        // Corners are returned clockwise from the northwest.
        val northwest = CLLocationCoordinate2D(latitude + waypointHeight / 2.0, longitude - waypointWidth / 2.0)
        val northEast = CLLocationCoordinate2D(latitude + waypointHeight / 2.0, longitude + waypointWidth / 2.0)
        val southEast = CLLocationCoordinate2D(latitude - waypointHeight / 2.0, longitude + waypointWidth / 2.0)
        val southWest = CLLocationCoordinate2D(latitude - waypointHeight / 2.0, longitude - waypointWidth / 2.0)

        // width: longitude, height: latitude
        return arrayOf(northwest, northEast, southEast, southWest)
    }

    /**
     * Only the id is compared, so waypoints at equal coordinates are equal even when their
     * accuracy differs.
     */
    override fun equals(other: Any?): Boolean {
        val otherWaypoint: Waypoint? = other as? Waypoint
        return this.id == otherWaypoint?.id
    }

    /**
     * Hashes the same id that equals compares, so equal waypoints share a hash.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}

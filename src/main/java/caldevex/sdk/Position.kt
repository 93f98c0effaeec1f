/*
 * Represents a coordinate with an accuracy level and a text key built from its latitude and
 * longitude. The key alone drives equality and hashing, and getCorners spans a square around the
 * point whose size comes from the accuracy.
 */
package caldevex.sdk

class Position(
    id: String = "-1.0,-1.0",
    latitude: Double = -1.0,
    longitude: Double = -1.0,
    accuracy: AccuracyLevel = AccuracyLevel.tenMeters
) {
    /**
     * Always rebuilt by setCoordinates from the coordinates, not from the id argument; for
     * example, 52.5 and 13.4 give "52.5,13.4".
     */
    var key = "-1.0,-1.0"
    var latitude = -1.0
    var longitude = -1.0
    var accuracy = AccuracyLevel.tenMeters

    init {
        setCoordinates(latitude, longitude, accuracy)
    }

    fun setCoordinates(
        latitude: Double,
        longitude: Double,
        accuracy: AccuracyLevel = AccuracyLevel.tenMeters
    ) {
        this.latitude = latitude
        this.longitude = longitude
        this.accuracy = accuracy
        this.key = "$latitude,$longitude"
    }

    fun toLatLng(): LatLng {
        return LatLng(latitude, longitude)
    }

    /**
     * Uses the same angle for latitude and longitude, half of it on each side. With a 1 km step
     * the side is 360 / 40075 ≈ 0.00898 degrees, so each corner sits about 0.00449 degrees from
     * the centre. The corners come in the order north-west, north-east, south-east, south-west.
     */
    fun getCorners(): Array<LatLng> {
        // degrees per kilometre along the equator
        val coordinateDiffLat = accuracy.degreeStepKm * (360.0 / EARTH_CIRCUMFERENCE)
        val coordinateDiffLng = accuracy.degreeStepKm * (360.0 / EARTH_CIRCUMFERENCE)
        val corner1 = LatLng(latitude + coordinateDiffLat / 2, longitude - coordinateDiffLng / 2)
        val corner2 = LatLng(latitude + coordinateDiffLat / 2, longitude + coordinateDiffLng / 2)
        val corner3 = LatLng(latitude - coordinateDiffLat / 2, longitude + coordinateDiffLng / 2)
        val corner4 = LatLng(latitude - coordinateDiffLat / 2, longitude - coordinateDiffLng / 2)
        return arrayOf(corner1, corner2, corner3, corner4)
    }

    /**
     * Compares keys only, so Positions with equal coordinates but different accuracy are equal. A
     * non-Position compares its key against null and is never equal.
     */
    override fun equals(other: Any?): Boolean {
        return key == (other as? Position)?.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    constructor(coordinate: LatLng, accuracy: AccuracyLevel) : this(
        "${coordinate.latitude},${coordinate.longitude}",
        coordinate.latitude,
        coordinate.longitude,
        accuracy
    )
    /**
     * A null entity throws at !!. The accuracy is decoded from its stored code.
     */
    constructor(entity: PositionEntity?) : this(
        entity!!.id,
        entity.latitude,
        entity.longitude,
        AccuracyLevel.fromCode(entity.accuracy)
    )

    companion object {
        const val EARTH_CIRCUMFERENCE = 40075.0
        const val METERS_PER_DEGREE = 111111.0
        val ten = 10
        val hundred = 100
        val thousand = 1000
    }
}

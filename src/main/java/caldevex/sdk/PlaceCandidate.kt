/*
 * Holds one candidate place as mutable fields (name, nullable location, address, integer type
 * codes and a likelihood score), and its companion exposes a read-only string key for each field.
 */
package caldevex.sdk

class PlaceCandidate(
    var name: String,
    var location: LatLng?,
    var address: String,
    var types: List<Int>,
    var likelihood: Double
) {
    companion object {
        private val KEY_NAME = "name"
        private val KEY_LAT_LON = "lat_lon"
        private val KEY_ADDRESS = "address"
        private val KEY_TYPES = "types"
        private val KEY_LIKELIHOOD = "likelihood"

        val nameKey: String
            get() = KEY_NAME
        val latLonKey: String
            get() = KEY_LAT_LON
        val addressKey: String
            get() = KEY_ADDRESS
        val typesKey: String
            get() = KEY_TYPES
        val likelihoodKey: String
            get() = KEY_LIKELIHOOD
    }
    /**
     * Fills every field with an empty or zero value; location becomes LatLng(0.0, 0.0), not null.
     */
    constructor() : this(
        name = "",
        location = LatLng(0.0, 0.0),
        address = "",
        types = emptyList<Int>(),
        likelihood = 0.0
    )
}

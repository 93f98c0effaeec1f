/*
 * Holds a candidate place: a name, optional coordinates, an address, integer type codes and a
 * likelihood. The companion exposes file-private key strings. The no-argument constructor gives
 * empty text, no types, zero likelihood and a LatLng at 0,0 rather than null.
 */
package caldevex.sdk

private val nameKey = "name"
private val latLonKey = "lat_lon"
private val addressKey = "address"
private val typesKey = "types"
private val likelihoodKey = "likelihood"

class Place(
	var name: String,
	var latLng: LatLng?,
	var address: String,
	var types: List<Int>,
	var placeLikelihood: Double
	) {

	companion object PlaceKeysCompanion {
		val nameKey get() = caldevex.sdk.nameKey
		val latLonKey get() = caldevex.sdk.latLonKey
		val addressKey get() = caldevex.sdk.addressKey
		val typesKey get() = caldevex.sdk.typesKey
		val likelihoodKey get() = caldevex.sdk.likelihoodKey
	}

	constructor(): this("", LatLng(0.0,0.0), "", emptyList(), 0.0)
}

/*
 * Immutable latitude and longitude pair with value-based equality and hashing.
 */
package caldevex.sdk

data class LatLng(val latitude: Double, val longitude: Double)

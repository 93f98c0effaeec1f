/*
 * Extension functions that turn an Android Location into the SDK's LatLng, LocationData and
 * Position types, plus distance and equality checks.
 */
package caldevex.sdk

import android.location.Location
import java.util.Date

fun Location.distanceBetween(location: Location): Float {
  return this.distanceTo(location)
}

/**
 * Uses exact equality on all seven fields, so two fixes at the same spot but with different times
 * are not the same location.
 */
fun Location.isSameLocation(other: Location): Boolean {
  return latitude == other.latitude
      && longitude == other.longitude
      && altitude == other.altitude
      && accuracy == other.accuracy
      && bearing == other.bearing
      && speed == other.speed
      && time == other.time

}

fun Location.toLatLng() = LatLng(latitude, longitude)

fun Location.toRoundedLatLng(accuracy: AccuracyLevel): LatLng {
  // With scale 1000, latitude 51.23456 becomes round(51234.56) = 51235, then 51.235.
  val lat = Math.round(latitude * accuracy.scale).toDouble() / accuracy.scale
  val lng = Math.round(longitude * accuracy.scale).toDouble() / accuracy.scale
  return LatLng(lat, lng)
}

/**
 * Float accuracy, bearing and speed are widened to Double, and the millisecond time becomes a
 * Date.
 */
fun Location.toLocationPoint() =
    LocationData(latitude = latitude,
        longitude = longitude,
        altitude = altitude,
        horizontalAccuracy = accuracy.toDouble(),
        course =  bearing.toDouble(),
        speed = speed.toDouble(),
        timestamp = Date(time))

/**
 * forAccuracy is only stored, and the coordinates pass through unrounded.
 */
fun Location.toRoundedLocation(forAccuracy: AccuracyLevel): Position {
  return Position(latitude = latitude, longitude = longitude, accuracy = forAccuracy)
}

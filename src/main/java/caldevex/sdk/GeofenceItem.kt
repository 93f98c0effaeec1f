package caldevex.sdk

import com.google.android.gms.location.Geofence

import java.util.UUID

/**
 * When a location is given with no geofence, an exit geofence is built with the same identifier as
 * its request id.
 */
class GeofenceItem(identifier: String = UUID.randomUUID().toString(), location: LatLng? = null,
                   geofence: Geofence? = null) {
    /**
     * The identifier of a geofence
     */
    val identifier: String

    /**
     * The location (latitude and longitude) of a geofence
     */
    var location: LatLng?

    /**
     * The actual geofence.
     */
    var geofence: Geofence?

    val radius: Double
        get() = 400.0 // default radius

    /**
     * Builds an exit geofence around the location when no geofence is given
     */
    init {
        this.identifier = identifier
        this.location = location
        this.geofence = geofence
        // No geofence is built without a location, so both can stay null.
        this.location?.let { safeLocation ->
            if (this.geofence == null) {
                this.geofence = Geofence.Builder()
                        .setRequestId(identifier)
                        .setCircularRegion(safeLocation.latitude, safeLocation.longitude, radius.toFloat())
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                        .setExpirationDuration(Geofence.NEVER_EXPIRE).build()
            }
        }
    }
}

/*
 * Wraps a Play Services geofence whose request id is the region identifier and whose radius is
 * fixed at 400 metres. When a center is given and no geofence is passed, init builds one that
 * fires on exit and never expires. Otherwise the geofence stays as supplied, possibly null.
 */
package caldevex.sdk

import com.google.android.gms.location.Geofence
import java.util.UUID

class GeofenceRegion(val identifier: String = UUID.randomUUID().toString(), var center: LatLng? = null, var geofence: Geofence? = null) {

    val radius: Double
        get() = 400.0

    init {
        // Builds the exit geofence around the center unless one was supplied
        center?.let { coord ->
            geofence ?: run {
                // Reusing identifier as the request id lets triggered events name this region.
                geofence = Geofence.Builder()
                    .setRequestId(identifier)
                    .setCircularRegion(coord.latitude, coord.longitude, radius.toFloat())
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .build()
            }
        }
    }

}

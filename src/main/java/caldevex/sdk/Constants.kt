/*
 * Gathers the SDK's intent actions, preference keys, request codes, defaults, intervals and state
 * values in one object.
 */
package caldevex.sdk

internal object Constants {
    const val ACTION_ACTIVITY_UPDATE_DETECTED = "io.predict.waypoints_android.ACTION_ACTIVITY_UPDATE_DETECTED"
    const val ACTION_GEOFENCE_TRANSITION = "io.predict.waypoints_android.services.ACTION_ACTION_GEOFENCE_TRANSITION"
    /**
     * SimpleDateFormat-style pattern with milliseconds and a numeric zone offset from Z.
     */
    const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
    const val KEY_LAST_LICENSE_AUTH_AT = "lastLicenseAuthenticationAt"
    const val KEY_KILL_SWITCH_SINCE = "killSwitchActiveSince"
    const val REQUEST_CODE_A = 69
    const val REQUEST_CODE_B = 3

    const val ACTION_TRANSMIT_BATTERY_STATUS = "ACTION_TRANSMIT_BATTERY_STATUS."
    const val ACTION_ARRIVAL_ALARM = "ACTION_ARRIVAL_ALARM."
    const val ACTION_LICENCE_CHECK = "ACTION_LICENCE_CHECK."

    const val DEFAULT_ACCURACY = 15.0f
    const val DEFAULT_LIMIT = 500

    /**
     * Both are in seconds: 5 * 60 gives 300, five times SHORT_INTERVAL_SECONDS.
     */
    const val LONG_INTERVAL_SECONDS = 5 * 60L
    const val SHORT_INTERVAL_SECONDS = 60L

    const val STATE_NONE = 0
    const val STATE_ONE =  1
    const val STATE_TWO = 2
}

/*
 * Shared constants for the SDK: broadcast action strings, a date pattern, preference key names,
 * retry and timing values and three state codes, referenced by the scheduling and upload code.
 */
package caldevex.sdk

object AppConstants {

    const val ACTIVITY_UPDATE_ACTION = "io.predict.waypoints_android.ACTION_ACTIVITY_UPDATE_DETECTED"
    const val GEOFENCE_TRANSITION_ACTION = "io.predict.waypoints_android.services.ACTION_ACTION_GEOFENCE_TRANSITION"

    const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"

    const val LAST_LICENSE_AUTH_KEY = "lastLicenseAuthenticationAt"
    const val KILL_SWITCH_SINCE_KEY = "killSwitchActiveSince"

    const val PERMISSION_REQUEST_CODE = 69;
    /**
     * EventSyncer passes this as maxRetries for each event upload.
     */
    const val RETRY_COUNT = 3;

    /**
     * SyncScheduler sets this as the action of the battery-reporting PendingIntent.
     */
    const val ACTION_TRANSMIT_BATTERY_STATUS = "ACTION_TRANSMIT_BATTERY_STATUS."

    const val ACTION_ARRIVAL_ALARM = "ACTION_ARRIVAL_ALARM."

    const val ACTION_LICENCE_CHECK = "ACTION_LICENCE_CHECK."

    const val LOCATION_THRESHOLD: Float = 15f;

    const val BATCH_DELAY_MS: Int = 500;

    const val LONG_INTERVAL: Long = 300;
    const val SHORT_INTERVAL: Long = 60;

    const val STATE_IDLE: Int = 0
    const val STATE_RUNNING: Int = 1
    const val STATE_STOPPED: Int = 2
}

/*
 * Names the keys under which AppPreferences stores its values; changing a string orphans data
 * already saved under the old name.
 */
package caldevex.sdk

internal object PrefKeys {
    /**
     * In AppPreferences, LAST_GEOFENCE_ID and the four battery keys live in this SharedPreferences
     * file; LOCATION_REQUEST_POWER, the activity-recognition delay, location frequency and
     * detector switches go to Hawk, like the keys below.
     */
    const val PREF_FILE_NAME = "PREF_FILE"

    const val LAST_GEOFENCE_ID = "LAST_GEOFENCE_ID"
    const val FIRST_RUN = "FIRST_RUN"
    const val LOCATION_REQUEST_POWER = "LOCATION_REQUEST_POWER"
    const val BATTERY_START_TIME_STAMP = "PREF_BATTERY_START_TIME_STAMP"
    const val BATTERY_START_LEVEL = "PREF_BATTERY_START_LEVEL"
    const val LAST_CHARGING_TIME_STAMP ="REF_LAST_CHARGING_TIME_STAMP"
    const val BATTERY_REPORTING_INTERVAL = "PREF_BATTERY_REPORTING_INTERVAL"
    const val ACTIVITY_RECOGNITION_DELAY = "PREF_ACTIVITY_RECOGNITION_DELAY"
    const val LOCATION_UPDATE_FREQUENCY = "PREF_LOCATION_UPDATE_FREQUENCY"
    const val ACTIVITY_RECOGNITION_DETECTOR = "PREF_ACTIVITY_RECOGNITION_DETECTOR"
    const val ARRIVAL_RECOGNITION_DETECTOR = "ARRIVAL_RECOGNITION_DETECTOR"
    const val DEPARTURE_ACTIVITY_RECOGNITION_DETECTOR = "DEPARTURE_ACTIVITY_RECOGNITION_DETECTOR"

    //not as prefs, they are stored in Hawk DB
    const val APP_FLAVOR = "PREF_APP_FLAVOR"
    const val START_UP_ERRORS = "PREF_START_UP_ERRORS"
    const val APP_CUSTOM_PARAMS = "PREF_APP_CUSTOM_PARAMS"
    const val APP_STARTED = "PREF_APP_STARTED"
}

/*
 * Persists SDK settings and state in two stores: a private SharedPreferences file holds the
 * geofence id and the battery-report baseline, and Hawk holds the detector switches, timing
 * values, flavor, start-up errors and custom parameters. Getters return a default when a key is
 * absent, and -1 marks an unset battery value; readBatteryState relies on that to detect its first
 * run. List and map values are read from Hawk, changed in memory and written back whole. The
 * object reads AppService.context when it is first touched, so that context must be set before any
 * call.
 */
package caldevex.sdk

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.orhanobut.hawk.Hawk
import caldevex.sdk.services.AppService

internal object AppPreferences {
    /**
     * Mode 0 is Context.MODE_PRIVATE; the handle is opened once and reused by every
     * SharedPreferences accessor below.
     */
    private val prefs = AppService.context.getSharedPreferences(PrefKeys.PREF_FILE_NAME, 0)
    fun getLastGeofenceId(): String? {
        return prefs.getString(PrefKeys.LAST_GEOFENCE_ID, null)
    }
    fun clearLastGeofenceId() {
        setLastGeofenceId(null)
    }

    /**
     * Passing null to putString removes the key, so after clearLastGeofenceId the getter returns
     * null again.
     */
    fun setLastGeofenceId(geoId : String?) {
        prefs.edit().apply {
            putString(PrefKeys.LAST_GEOFENCE_ID, geoId)
            apply()
        }
    }

    fun setBatteryStartTimeStamp(ts: Long) {
        prefs.edit().putLong(PrefKeys.BATTERY_START_TIME_STAMP, ts).apply()
    }

    fun setBatteryStartLevel(level: Float) {
        prefs.edit().putFloat(PrefKeys.BATTERY_START_LEVEL, level).apply()
    }
    fun setLastChargingTimeStamp(ts: Long) {
        prefs.edit().putLong(PrefKeys.LAST_CHARGING_TIME_STAMP, ts).apply()

    }
    /**
     * The -1 default means "no baseline yet", because a real timestamp or level is never negative.
     */
    fun getBatteryStartTimeStamp(): Long {
        return prefs.getLong(PrefKeys.BATTERY_START_TIME_STAMP, -1)
    }

    fun getBatteryStartLevel(): Float {
        return prefs.getFloat(PrefKeys.BATTERY_START_LEVEL, -1f)
    }

    fun getLastChargingTimeStamp(): Long {
        return prefs.getLong(PrefKeys.LAST_CHARGING_TIME_STAMP, -1)
    }

    fun setBatteryReportingInterval(interval: Long) {
        prefs.edit().putLong(PrefKeys.BATTERY_REPORTING_INTERVAL, interval).apply()
    }

    fun getBatteryReportingInterval(): Long {
        return prefs.getLong(PrefKeys.BATTERY_REPORTING_INTERVAL, -1)
    }

    fun getActivityRecognitionDelay(): Long {
        return Hawk.get(PrefKeys.ACTIVITY_RECOGNITION_DELAY, 30000)
    }

    fun setActivityRecognitionDelay(interval: Long) {
        Hawk.put(PrefKeys.ACTIVITY_RECOGNITION_DELAY, interval)
    }

    fun setLocationUpdateFrequency(interval: Long) {
        Hawk.put(PrefKeys.LOCATION_UPDATE_FREQUENCY, interval)
    }

    fun getEffectiveLocationUpdateFrequency(): Long {
        // Only power 0 reads the stored frequency, which defaults to 15 when none is set; any
        // other stored power returns 12.
        var effectiveInterval: Long = 12
        val power = Hawk.get<Int>(PrefKeys.LOCATION_REQUEST_POWER, 0)

        when (power) {
            0 -> effectiveInterval = Hawk.get<Long>(PrefKeys.LOCATION_UPDATE_FREQUENCY, 15)
        }
        return effectiveInterval
    }

    fun setActivityRecognitionDetectorEnabled(isEnabled: Boolean) {
        Hawk.put(PrefKeys.ACTIVITY_RECOGNITION_DETECTOR, isEnabled)
    }

    fun setArrivalRecognitionDetectorEnabled(isEnabled: Boolean) {
        Hawk.put(PrefKeys.ARRIVAL_RECOGNITION_DETECTOR, isEnabled)
    }

    fun setDepartureActivityRecognitionDetectorEnabled(isEnabled: Boolean) {
        Hawk.put(PrefKeys.DEPARTURE_ACTIVITY_RECOGNITION_DETECTOR, isEnabled)
    }

    /**
     * Each detector counts as enabled until it is explicitly turned off.
     */
    fun isActivityRecognitionDetectorEnabled(): Boolean? {
        return Hawk.get(PrefKeys.ACTIVITY_RECOGNITION_DETECTOR, true)
    }

    fun isArrivalRecognitionDetectorEnabled(): Boolean? {
        return Hawk.get(PrefKeys.ARRIVAL_RECOGNITION_DETECTOR, true)
    }

    fun isDepartureActivityRecognitionDetectorEnabled(): Boolean? {
        return Hawk.get(PrefKeys.DEPARTURE_ACTIVITY_RECOGNITION_DETECTOR, true)
    }

    fun setAppFlavor(fla: String) {
        Hawk.put(PrefKeys.APP_FLAVOR, fla)
    }
    /**
     * Appends without checking for an existing id, so the same error can be stored twice.
     */
    fun addStartUpError(error: ErrorEvent) {
        val startUpErrors = getStartUpErrors()
        startUpErrors.add(error)
        Hawk.put(PrefKeys.START_UP_ERRORS, startUpErrors)
    }

    fun getStartUpErrors(): ArrayList<ErrorEvent> {
        return Hawk.get(PrefKeys.START_UP_ERRORS, ArrayList<ErrorEvent>())
    }

    fun getAppFlavor(): String {
        return Hawk.get(PrefKeys.APP_FLAVOR, "alpha")
    }

    /**
     * Ids match ignoring case, and every match is removed; the list is written back even when
     * nothing matched.
     */
    fun removeStartUpError(item: ErrorEvent) {
        val startUpErrors: ArrayList<ErrorEvent> = getStartUpErrors()
        val iterator = startUpErrors.iterator()
        while (iterator.hasNext()) {
            val err = iterator.next()
            if (err.id.equals(item.id, true)) {
                iterator.remove()
            }
        }
        Hawk.put(PrefKeys.START_UP_ERRORS, startUpErrors)
    }

    fun getCustomParams(): HashMap<String, String> {
        return Hawk.get(PrefKeys.APP_CUSTOM_PARAMS, HashMap<String, String>())
    }
    fun  getCustomParamsAsJson(): JsonObject {
        val customParams = getCustomParams()
        // Each entry becomes a string property, e.g. {"plan" to "pro"} gives {"plan":"pro"}; an
        // empty map yields {}.
        return Gson().toJsonTree(customParams).asJsonObject
    }
    fun putCustomParam(key: String, value:String) {
            val customParams = getCustomParams()
            customParams.put(key, value)
            Hawk.put(PrefKeys.APP_CUSTOM_PARAMS, customParams)
    }

    /**
     * Merges into the stored map: incoming keys overwrite existing values, and other stored keys
     * are kept.
     */
    fun putCustomParams(cusParams: Map<String, String>) {
        val customParams = getCustomParams()
         customParams.putAll(cusParams)
        Hawk.put(PrefKeys.APP_CUSTOM_PARAMS, customParams)
    }
    fun isAppStarted(): Boolean {
        return Hawk.get(PrefKeys.APP_STARTED, false)
    }
    fun markAppStarted(){
        Hawk.put(PrefKeys.APP_STARTED, true)
    }
}

package caldevex.sdk.services

import android.content.Context
import caldevex.sdk.DetectorController

/**
 * The SDK's running instance: the application context, the location service, the alarms and the
 * detectors.
 */
class AppService private constructor(val context: Context) {

    val locationService = LocationService()
    val alarmController = AlarmController()
    val detectorController = DetectorController(locationService)

    companion object {
        lateinit var instance: AppService

        val context: Context get() = instance.context
        val locationService: LocationService get() = instance.locationService
        val alarmController: AlarmController get() = instance.alarmController

        fun stopService(context: Context) {
            TODO()
        }
    }
}

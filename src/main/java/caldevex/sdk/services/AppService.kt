/*
 * Holds the SDK's single running instance, which init creates with the application context. Its
 * parts are built along with the instance, but tracking runs only between start and stop. start
 * brings up location updates, optional activity recognition, the movement tracker, the detectors
 * and the visit uploads, and stop takes them down again. The companion's getters throw until init
 * has run, because instance is lateinit.
 */
package caldevex.sdk.services

import android.content.Context
import com.orhanobut.logger.Logger
import caldevex.sdk.AppPreferences
import caldevex.sdk.DetectorController
import caldevex.sdk.ErrorSyncController
import caldevex.sdk.EventPublisher
import caldevex.sdk.MovementTracker
import caldevex.sdk.VisitsSyncBackgroundService
import caldevex.sdk.shared.RoomMovementStore

/**
 * The SDK's running instance: the application context, the location service and its providers, the
 * alarms, the detectors, the movement tracker and the uploads.
 */
class AppService private constructor(val context: Context) {

    val locationService = LocationService()
    val alarmController = AlarmController()
    /**
     * The controller is given this same locationService, so the detectors and AppService work on
     * one location service.
     */
    val detectorController = DetectorController(locationService)
    val eventPublisher = EventPublisher()

    private var movementTracker: MovementTracker? = null
    private var visitsSync: VisitsSyncBackgroundService? = null

    fun start() {
        locationService.startLocationService()
        if (AppPreferences.isActivityRecognitionDetectorEnabled() == true) {
            detectorController.activityRecognitionManager().startMonitoring()
        }
        // A new tracker is built on every start, while stop only stops the old one, so a start
        // after stop runs a fresh tracker.
        movementTracker = MovementTracker(locationService, eventPublisher).apply { start() }
        detectorController.start(alarmController, eventPublisher)
        visitsSync = VisitsSyncBackgroundService(RoomMovementStore, eventPublisher)
        ErrorSyncController()
    }

    fun stop() {
        locationService.stopLocationService()
        locationService.stopActivityRecognition()
        locationService.flushLocations()
        movementTracker?.stop()
        detectorController.stop()
        visitsSync?.dispose()
        alarmController.cancelAlarm()
    }

    companion object {
        lateinit var instance: AppService

        val context: Context get() = instance.context
        val locationService: LocationService get() = instance.locationService
        val alarmController: AlarmController get() = instance.alarmController

        internal fun init(context: Context) {
            instance = AppService(context)
            instance.locationService.initialize(context)
            instance.alarmController.start(context)
        }

        /**
         * Stops tracking: location and activity updates removed, fences cleared, detectors and
         * uploads ended, alarms cancelled.
         */
        fun stopService(context: Context) {
            Logger.i("Stopping service from $context")
            instance.stop()
        }
    }
}

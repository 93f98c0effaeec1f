package caldevex.sdk

import caldevex.sdk.services.LocationService
import caldevex.sdk.services.manager.ActivityRecognitionManagerProvider
import caldevex.sdk.services.manager.LocationManagerProvider

/**
 * Builds and holds the detectors, and hands the IntentServices the providers that
 * services/LocationService subscribes to.
 */
class DetectorController(private val service: LocationService) {

    val locationService: LocationManagerProvider get() = service.locationProvider as LocationManagerProvider

    fun activityRecognitionManager(): ActivityRecognitionManagerProvider =
            service.activityRecognitionProvider as ActivityRecognitionManagerProvider
}

/*
 * Owns the detector objects for one tracking run. start creates them, giving each its own
 * MovementDetector and sharing one WaypointStabilityMonitor between the departure detectors; stop
 * clears the trackers' disposables and drops every reference. Calling start again without stop
 * adds a second set to the list.
 */
package caldevex.sdk

import caldevex.sdk.services.AlarmController
import caldevex.sdk.services.LocationService
import caldevex.sdk.services.manager.ActivityRecognitionManagerProvider
import caldevex.sdk.services.manager.LocationManagerProvider

/**
 * Builds and holds the detectors, and hands the IntentServices the providers that
 * services/LocationService subscribes to.
 */
class DetectorController(private val service: LocationService) {

    /**
     * Casts the service's providers to their concrete manager types; a provider of any other type
     * throws ClassCastException when accessed.
     */
    val locationService: LocationManagerProvider get() = service.locationProvider as LocationManagerProvider

    fun activityRecognitionManager(): ActivityRecognitionManagerProvider =
            service.activityRecognitionProvider as ActivityRecognitionManagerProvider

    var arrivalTracker: ArrivalTracker? = null
    var arrivalMonitor: ArrivalMonitor? = null
    var departureTracker: DepartureTracker? = null
    /**
     * Keeps the unconditional detectors referenced for the run. Nothing in this class reads them
     * back, and stop empties the list.
     */
    private val detectors = ArrayList<Any>()

    fun start(alarmController: AlarmController, eventPublisher: EventPublisher) {
        // Each detector gets its own MovementDetector: one keeps a single running pipeline.
        val movement = { MovementDetector(service, eventPublisher) }
        // One instance goes to both DepartureDetector and DepartureTracker, so any state it keeps
        // is shared between them.
        val stability = WaypointStabilityMonitor(service)
        detectors.add(ArrivalDetector(service, eventPublisher, movement(), ArrivalTracker.arrivalWindowMs))
        detectors.add(DepartureDetector(service, eventPublisher, stability))
        detectors.add(DepartureMonitor(service, eventPublisher))
        detectors.add(EnrouteMonitor(service, eventPublisher, movement()))
        // The interval constants are in seconds while the detectors take milliseconds, hence the
        // times 1000.
        detectors.add(StillMonitor(service, eventPublisher, movement(), Constants.LONG_INTERVAL_SECONDS * 1000))
        arrivalTracker = ArrivalTracker(alarmController, eventPublisher, movement(), ArrivalTracker.arrivalWindowMs)
        // The activity-recognition detectors run while their preference flags allow them.
        if (AppPreferences.isArrivalRecognitionDetectorEnabled() == true) {
            arrivalMonitor = ArrivalMonitor(service, eventPublisher, movement(), Constants.SHORT_INTERVAL_SECONDS * 1000)
        }
        if (AppPreferences.isDepartureActivityRecognitionDetectorEnabled() == true) {
            departureTracker = DepartureTracker(service, eventPublisher, stability)
        }
    }

    fun stop() {
        // Each tracker's disposables are cleared before its reference is dropped below.
        arrivalTracker?.disposables?.clear()
        arrivalMonitor?.disposables?.clear()
        departureTracker?.disposables?.clear()
        arrivalTracker = null
        arrivalMonitor = null
        departureTracker = null
        detectors.clear()
    }
}

/*
 * Wraps Google Play location services for the SDK. It requests fused location updates and
 * registers one geofence at a time, and both are delivered through PendingIntents to the two
 * nested IntentServices. Those services reach the provider through AppService.instance and pass
 * results to onLocationsReceived and onFenceEvent. These push them into the DelegateProxy subjects
 * that callers watch through locationEvents and fenceEvents. The locationUpdatesActive flag is
 * shared by the request, remove and start paths so updates are not requested twice.
 * startUpdateCycle chains request, stop and timed restart through the disposables set, and
 * initialize must run before any other member.
 */
package caldevex.sdk.services.manager

import android.Manifest
import android.annotation.SuppressLint
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.support.v4.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.jakewharton.rx.ReplayingShare
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import caldevex.sdk.AppPreferences
import caldevex.sdk.GeofenceRegion
import caldevex.sdk.LocationData
import caldevex.sdk.LocationPermissionException
import caldevex.sdk.PrefKeys
import caldevex.sdk.protocols.LocationService
import caldevex.sdk.services.AppService
import caldevex.sdk.toLatLng
import caldevex.sdk.toLocationPoint

/**
 * This service tracks the raw location and geofences.
 */
class LocationManagerProvider(val accuracy: LocationService.AccuracyLevel = LocationService.AccuracyLevel.accuracyLow,
                              private val request: LocationRequest = Defaults.DEFAULT_REQUEST) : LocationService {

    /**
     * Set true when updates are requested and false when they are removed or a request fails.
     * startUpdates and stopUpdatesIfActive check it, so repeated calls neither request twice nor
     * remove when nothing is registered.
     */
    private var locationUpdatesActive = false

    /**
     * Built on first use from the lateinit context, so reading it before initialize throws; the
     * same holds for the two clients below.
     */
    private val fencingClient: GeofencingClient by lazy {
        LocationServices.getGeofencingClient(context)
    }

    private val fusedLocationClient: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(context)
    }

    private val settingsClient: SettingsClient by lazy {
        SettingsClient(context)
    }


    /**
     * DEFAULT_REQUEST asks for high accuracy every 5 minutes (5 * 60 * 1000 = 300000 ms) and
     * accepts deliveries as often as every minute (60000 ms). It is the constructor's default and
     * also the request chosen when the stored power setting is 1.
     */
    companion object Defaults {
        /**
         * Default location request configuration for updates.
         */
        val DEFAULT_REQUEST: LocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setFastestInterval(60 * 1000)
                .setInterval(5 * 60 * 1000)
    }

    private lateinit var context: Context

    /**
     * Holds the update cycle's subscription and its restart timer; clearing it cancels a pending
     * cycle.
     */
    private val disposables = CompositeDisposable()

    private val delegateProxy = DelegateProxy()

    /**
     * Must be called before anything else, since the lazy clients, the permission check and both
     * PendingIntents read this context.
     */
    override fun initialize(context: Context) {
        Logger.i("")
        this.context = context
    }

    /**
     * Checks if the fine location permission is granted to the app.
     * @return Returns true if granted
     */
    override val isLocationEnabled: Boolean
        get() {
            Logger.i("")
            // Only the fine-location runtime permission is checked; whether device location is
            // switched on is left to checkLocationSettings.
            return ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * @param callback Handler in case of success
     * @param failureCallback Handler in case of failure
     */
    override fun checkLocationSettings(request: LocationRequest,
                                        callback: OnSuccessListener<in LocationSettingsResponse>,
                                        failureCallback: OnFailureListener) {
        Logger.i("")
        // Wraps the single request in a settings request; the outcome reaches the given listeners
        // asynchronously from the settings client.
        val settingsRequest = LocationSettingsRequest.Builder()
                .addLocationRequest(request)
                .build()

        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(callback)
                .addOnFailureListener(failureCallback)
    }

    /**
     * @return the last location if available. Null otherwise
     */
    @SuppressLint("MissingPermission")
    override fun getLastLocation(): Task<Location> =
            fusedLocationClient.lastLocation

    /**
     * Request location updates.
     */
    @SuppressLint("MissingPermission")
    override fun requestUpdates(request: LocationRequest) {
        // The flag is set before the request completes, so startUpdates will not re-request while
        // one is pending. The failure listener clears it, so a failed request is made again.
        locationUpdatesActive = true
        // Updates go to LocationIntentService through a PendingIntent rather than a callback, and
        // that service forwards each batch to onLocationsReceived.
        fusedLocationClient.requestLocationUpdates(request, this.createLocationPendingIntent())
                .addOnSuccessListener(RequestSuccessListener())
                .addOnFailureListener(RequestFailureListener())
    }

    /**
     * Request code 1 with the same intent gives an equivalent PendingIntent on every call, which
     * lets removeUpdates cancel the registration made by requestUpdates. Geofences use code 0, so
     * the two stay distinct.
     */
    private fun createLocationPendingIntent(): PendingIntent? {
        return PendingIntent.getService(context, 1, Intent(context, LocationIntentService::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT)
    }

    override fun removeUpdates() {
        Logger.i("")
        // Cleared before the removal finishes, so a following startUpdates requests again even if
        // this removal later fails.
        locationUpdatesActive = false
        fusedLocationClient.removeLocationUpdates(this.createLocationPendingIntent())
                .addOnSuccessListener(RemoveSuccessListener())
                .addOnFailureListener(RemoveFailureListener())
    }

    /**
     * Each read builds a new shared stream with its own ReplayingShare cache. A late subscriber to
     * the same returned Observable first gets the latest location, while a fresh read starts with
     * no cached value.
     */
    override val locationEvents: Observable<LocationData>
        get() = delegateProxy.asObservable()
                .compose(ReplayingShare.instance())

    /**
     * Returns the proxy's subject itself, so addFence and removeFence emit into the same stream
     * that onFenceEvent feeds through emitFence.
     */
    override val fenceEvents: PublishSubject<LocationService.FenceEvent>
        get() = delegateProxy.fenceSubject

    /**
     * The fences registered through addFence and not removed since.
     */
    override val fences = ArrayList<GeofenceRegion>()

    private fun createGeofencePendingIntent(): PendingIntent {
        val intent = Intent(context, GeofenceIntentService::class.java)
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Only the one id stored as the last geofence is removed from Play services and from the list,
     * and other fences in the list stay. The stored id is cleared even when none was set.
     */
    override fun clearFences() {
        Logger.i("")
        AppPreferences.getLastGeofenceId()?.let {
            fencingClient.removeGeofences(listOf(it))
            fences.removeAll { fence -> fence.identifier == it }
        }
        AppPreferences.clearLastGeofenceId()
    }

    /**
     * Synchronized so two concurrent calls cannot interleave the read and replacement of the
     * stored last id. One fence is kept registered: the previous one is removed before the new one
     * is stored, listed and registered.
     */
    @Synchronized
    @SuppressLint("MissingPermission")
    override fun addFence(fence: GeofenceRegion) {
        Logger.i("")
        // The "created" event and the built geofence only happen when the fence has a center; with
        // no center, nothing is registered and the stored fence stays.
        val fenceBuilt = fence.center?.let {
            Logger.v("${fence.radius}")

            // CREATED is emitted before registration completes, so subscribers see it even if
            // addGeofences later fails.
            this.fenceEvents.onNext(LocationService.FenceEvent.Factory.create(LocationService.FenceEvent.CREATED, fence))

            fence.geofence
        } ?: return
        // Remove the previously registered fence
        AppPreferences.getLastGeofenceId()?.let {
            fencingClient.removeGeofences(listOf(it))
            fences.removeAll { old -> old.identifier == it }
        }
        AppPreferences.setLastGeofenceId(fence.identifier)
        fences.add(fence)

        val builder = GeofencingRequest.Builder()
        // With an exit initial trigger, a device already outside the fence gets an exit event
        // right after registration, which GeofenceIntentService handles like any other exit.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_EXIT)
        builder.addGeofences(listOf(fenceBuilt))
        val request = builder.build()

        fencingClient.addGeofences(request,
                this.createGeofencePendingIntent())
                .addOnCompleteListener(GeofenceCompleteListener())
    }

    /**
     * REMOVED is emitted only when the region has a built geofence. Removal by identifier and
     * clearing of the stored last id happen in every case, even when this identifier differs from
     * the stored one.
     */
    override fun removeFence(fence: GeofenceRegion) {
        Logger.i("")
        fence.geofence?.let {
            Logger.v("Geofence => Remove: ${it.requestId}")
            this.fenceEvents.onNext(LocationService.FenceEvent.Factory.create(LocationService.FenceEvent.REMOVED, fence))
        }

        fencingClient.removeGeofences(listOf(fence.identifier))
        fences.removeAll { it.identifier == fence.identifier }
        AppPreferences.clearLastGeofenceId()
    }

    /**
     * Removes every listed id from Play services and the list. The stored last id is cleared
     * whether or not it was listed, even for an empty list.
     */
    override fun removeFencesById(list: List<String>) {
        Logger.i("")
        fencingClient.removeGeofences(list)
        fences.removeAll { list.contains(it.identifier) }
        AppPreferences.clearLastGeofenceId()
    }

    /**
     * Called from GeofenceIntentService with the transitions Play services reports.
     */
    override fun onFenceEvent(fenceEvent: LocationService.FenceEvent) {
        Logger.i("")
        delegateProxy.emitFence(fenceEvent)
    }

    override fun stopService() {
        Logger.i("")
        // Clears the update cycle's timers first, so no pending timer restarts updates after the
        // service stops.
        disposables.clear()
        // stopUpdatesIfActive removes updates when they are active.
        stopUpdatesIfActive()
    }

    /**
     * Start an update cycle: request updates, remove them after the first location, and start again
     * after the update frequency.
     */
    override fun startUpdateCycle() {
        // Trace: clear cancels any earlier cycle, startUpdates requests updates unless they are
        // already active, and the subscription waits for locations. On a location it removes
        // updates and starts a one-shot timer of the stored frequency, for example 300 s, after
        // which this method runs again and its clear disposes this subscription.
        Logger.i("")
        disposables.clear()
        startUpdates()

        // take(2) lets the consumer run for up to two locations, such as two from one batch. The
        // second run finds the flag already false, so it only schedules another timer, and
        // whichever timer fires first clears the rest through startUpdateCycle.
        val disposable = this.locationEvents.take(2).subscribe(Consumer {
            this.stopUpdatesIfActive()
            // interval with take(1) acts as a single delayed tick: it fires once after the stored
            // number of seconds and then completes.
            val nextCycleTimer = Observable.interval(AppPreferences.getEffectiveLocationUpdateFrequency(), TimeUnit.SECONDS, Schedulers.computation())
                    .take(1)
                    .subscribe {
                        this.startUpdateCycle()
                    }
            disposables.add(nextCycleTimer)
        })
        disposables.add(disposable)
    }

    /**
     * Resume updates.
     */
    override fun startUpdates() {
        Logger.i("Starting location services Manager - $locationUpdatesActive")

        // When a request is already active or pending, nothing is requested, so repeated calls
        // keep one registration.
        if (!locationUpdatesActive) {
            this.requestLocationUpdatesByPower()
        }
    }

    override fun stopUpdatesIfActive() {
        Logger.i("Stopping location service $locationUpdatesActive")
        if (locationUpdatesActive) {
            this.stopUpdates()
        }
    }

    private fun stopUpdates() {
        Logger.i("")
        removeUpdates()
    }

    /**
     * Completes the underlying observable for location tracking.
     */
    private fun completeLocations() {
        Logger.i("")
        // Completing the subject ends the location stream for every current subscriber, and later
        // emitLocation calls deliver nothing on it.
        delegateProxy.complete()
    }

    /**
     * Restart location updates.
     */
    private fun restartLocationUpdates() {
        Logger.i("")
        this.requestSettingsCheck()
    }

    private fun requestSettingsCheck() {
        Logger.i("")
        // Missing permission is reported as an error on the location stream, which ends it. With
        // permission held, a passed settings check requests updates, and a failed one becomes that
        // same ending error.
        if (!isLocationEnabled) {
            delegateProxy.emitError(LocationPermissionException())
        } else {
            this.checkLocationSettings(request,
                    OnSuccessListener<LocationSettingsResponse> {
                        this.onSettingsSatisfied()
                    },
                    OnFailureListener {
                        delegateProxy.emitError(it)
                    })
        }
    }

    /**
     * Callback from location services indicating settings are
     * already configured.
     * @see Manifest.permission.ACCESS_FINE_LOCATION
     */
    private fun onSettingsSatisfied() {
        Logger.i("")
        this.requestLocationUpdatesByPower()
    }

    private fun requestLocationUpdatesByPower() {
        Logger.i("")
        // Stored power 1 selects DEFAULT_REQUEST. 0, the default when nothing is stored, and any
        // other value use the constructor's request; a stored 2, for example, behaves like 0.
        val requestPower = Hawk.get(PrefKeys.LOCATION_REQUEST_POWER, 0)

        if (requestPower == 0) {
            this.requestUpdates(request)
        } else if (requestPower == 1) {
            this.requestUpdates(Defaults.DEFAULT_REQUEST)
        } else {
            this.requestUpdates(request)
        }
    }

    /**
     * Invoked during onResume callback.
     */
    fun onResumed() {
        Logger.i("")
    }

    /**
     * Invoked during onPause callback.
     */
    fun onPaused() {
        Logger.i("")
    }

    override fun onLocationChanged(location: Location) {
        delegateProxy.emitLocation(location)
    }

    override fun onLocationsReceived(locations: List<Location>) {
        delegateProxy.emitLocations(locations)
    }

    /**
     * Holds the subjects for raw locations and fence events.
     */
    inner class DelegateProxy {
        /* Raw Locations */
        private val locationsSubject = PublishSubject.create<LocationData>()
        /* Fences */
        private val fencesSubject = PublishSubject.create<LocationService.FenceEvent>()


        /**
         * share() multicasts the one subject to all subscribers of the returned Observable,
         * staying subscribed upstream while at least one is present.
         */
        fun asObservable(): Observable<LocationData> = this.locationsSubject.share()

        val fenceSubject: PublishSubject<LocationService.FenceEvent>
            get() = this.fencesSubject

        fun emitLocation(location: Location) {
            Logger.d("Raw location: Lat => ${location.latitude} Lon => ${location.longitude}")
            // Each Location is turned into LocationData with toLocationPoint before emission.
            this.locationsSubject.onNext(location.toLocationPoint())
        }

        fun emitLocations(locations: List<Location>) {
            // One onNext per location in list order, so a batch of three reaches subscribers as
            // three separate events.
            for (location in locations) {
                Logger.d("Raw location: Lat => ${location.latitude} Lon => ${location.longitude}")
                this.locationsSubject.onNext(location.toLocationPoint())
            }
        }

        fun emitFence(fenceEvent: LocationService.FenceEvent) {
            this.fencesSubject.onNext(fenceEvent)
        }

        /**
         * Emits in array order; an empty array emits nothing.
         */
        fun emitFences(fences: Array<LocationService.FenceEvent>) {
            for (fenceEvent in fences) {
                this.fencesSubject.onNext(fenceEvent)
            }
        }

        /**
         * onError ends the subject, so no later location reaches its subscribers.
         */
        fun emitError(error: Throwable) {
            this.locationsSubject.onError(error)
        }

        fun complete() {
            this.locationsSubject.onComplete()
        }
    }

    private class RemoveSuccessListener : OnSuccessListener<Void> {
        override fun onSuccess(aVoid: Void?) {
            Logger.i("LocationServices removed")
        }
    }

    private class RemoveFailureListener : OnFailureListener {
        override fun onFailure(exception: Exception) {
            Logger.i("LocationServices removing error ${exception.message}")
        }
    }

    private class RequestSuccessListener : OnSuccessListener<Void> {
        override fun onSuccess(aVoid: Void?) {
            Logger.i("")
        }
    }

    private inner class RequestFailureListener : OnFailureListener {
        override fun onFailure(exception: Exception) {
            Logger.i("")
            // Clearing the flag lets the next startUpdates make the request again instead of
            // treating it as active.
            locationUpdatesActive = false
            Logger.v(exception.message)
        }
    }

    /**
     * Only logs whether registration succeeded; addFence has already updated the list and the
     * stored id either way.
     */
    private class GeofenceCompleteListener : OnCompleteListener<Void> {
        override fun onComplete(task: Task<Void>) {
            Logger.v("Geofence status callback => ${task.isSuccessful}")
        }
    }

    /**
     * Geofence Service for managing Geofence Events
     */
    class GeofenceIntentService : IntentService("GeofenceIntentService") {

        /**
         * Runs on the IntentService worker thread for each geofence PendingIntent delivery; an
         * event carrying an error code is logged and dropped.
         */
        override fun onHandleIntent(intent: Intent?) {
            Logger.d("Geofence status callback")
            val geofencingEvent = GeofencingEvent.fromIntent(intent)
            if (geofencingEvent.hasError()) {
                val errorMessage = "Geofence error: ${geofencingEvent.errorCode}"
                Logger.e(errorMessage)
                return
            }

            // Get the transition type.
            val geofenceTransition = geofencingEvent.geofenceTransition

            // Test that the reported transition was of interest.
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                // Only exit transitions reach here, and entry or dwell events fall to the else
                // branch, which just logs them.
                val triggeringGeofences: List<Geofence> = geofencingEvent.triggeringGeofences
                var geofenceTransitionDetails = LocationService.FenceEvent.EXITED
                if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                    geofenceTransitionDetails = LocationService.FenceEvent.ENTERED
                }
                Logger.v("${geofencingEvent.triggeringLocation.longitude}")
                Logger.v("Size: ${triggeringGeofences.size}")

                Logger.v("Geofence triggering location accuracy: ${geofencingEvent.triggeringLocation.accuracy}")

                // Only handle events whose triggering location has an accuracy of at most 400
                triggeringGeofences.filter {
                    // The filter checks the triggering location, not the fence, so for one event
                    // either every fence passes or none does. For example, accuracy 350 m passes
                    // and 500 m drops all, and a location without accuracy is dropped too.
                    geofencingEvent.triggeringLocation.accuracy <= 400 && geofencingEvent.triggeringLocation.hasAccuracy()
                }.forEach { geoFence ->
                    val fenceEvent = LocationService.FenceEvent.Factory.create(geofenceTransitionDetails,
                            GeofenceRegion(geoFence.requestId,
                                    geofencingEvent.triggeringLocation.toLatLng(),
                                    geoFence))
                    try {
                        // The event reaches the running provider through AppService.instance. Any
                        // exception is printed and swallowed, so the stored id is still cleared.
                        // All triggering ids are removed, so a fired fence is not reported again.
                        AppService.instance.detectorController.locationService.onFenceEvent(fenceEvent)
                        AppService.instance.detectorController.locationService.removeFencesById(triggeringGeofences.map { it.requestId })
                    } catch (e: Exception){
                        e.printStackTrace()
                    }
                    // Cleared for each passing fence, so after an exit no last fence id remains
                    // for addFence or clearFences to remove.
                    AppPreferences.clearLastGeofenceId()

                }
            } else {
                Logger.v("Geofence => Geofence transition invalid type")
            }
        }
    }

    /**
     * Subclass of IntentService for handling updates from location APIs.
     */
    class LocationIntentService : IntentService("LocationPendingService") {

        /**
         * Intents without a LocationResult are ignored. Otherwise the whole batch goes to the
         * provider in one call, which emits each location separately.
         */
        override fun onHandleIntent(intent: Intent?) {
            if (!LocationResult.hasResult(intent)) {
                return
            }
            LocationResult.extractResult(intent).run {
                AppService.instance.detectorController.locationService.onLocationsReceived(locations)
            }
        }
    }
}

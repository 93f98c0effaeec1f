package caldevex.sdk.services

import android.content.Context
import android.location.Location
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.tasks.Task
import com.jakewharton.rx.ReplayingShare
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.ReplaySubject
import caldevex.sdk.AccuracyLevel
import caldevex.sdk.GeofenceRegion
import caldevex.sdk.LocationData
import caldevex.sdk.MovementEvent2
import caldevex.sdk.Position
import caldevex.sdk.protocols.ActivityRecognitionManager
import caldevex.sdk.services.manager.ActivityRecognitionManagerProvider
import caldevex.sdk.services.manager.LocationManagerProvider

/**
 * Exposes location, fence and activity recognition data as Rx streams, and tracks whether location
 * recording is active or idle through mState.
 */
class LocationService {
    lateinit var context: Context
    /**
     * Both providers are created on first access; initialize must run first so they receive a
     * context.
     */
    val locationProvider: caldevex.sdk.protocols.LocationService by lazy { LocationManagerProvider() }
    val activityRecognitionProvider: ActivityRecognitionManager by lazy { ActivityRecognitionManagerProvider() }
    /**
     * Holds the upstream location subscriptions made by rawLocations; clearDisposables ends them
     * all, and each ends with its own subscriber.
     */
    val disposables = CompositeDisposable()
    /** The subscriptions startLocationService makes; its next call ends them. */
    private val started = CompositeDisposable()
    var mState = BehaviorSubject.createDefault(ActivityState.unknown)

    var rawLocationSubject = ReplaySubject.create<LocationData>()

    fun clearDisposables() {
        disposables.clear()
    }

    /// Start monitoring raw, unfiltered location updates
    fun rawLocations(): Observable<LocationData> {
        // Each call builds a new observable that subscribes to locationEvents again;
        // ReplayingShare shares only within it and replays the latest location to late
        // subscribers.
        return Observable.create<LocationData> { observer ->
            val upstream = locationProvider.locationEvents
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(ErrorHandler)
                    .doOnDispose(NoOpAction)
                    .observeOn(Schedulers.io())
                    .subscribe({ observer.onNext(it) }, { observer.onError(it) })
            disposables.add(upstream)
            observer.setCancellable { disposables.remove(upstream) }
        }
                .compose(ReplayingShare.instance())
    }

    /// Start monitoring location updates, filtered for accuracy
    fun locations(): Observable<LocationData> {
        // The scan runs before the filters, so a location older than the previous one is replaced
        // by that previous one before being checked.
        return rawLocations()
                .scan(OutOfOrderLocationGuard)
                .filter(AccuracyValidPredicate)
                .filter(AccuracyRangePredicate)
                .filter(CoordinateValidPredicate)
                .filter(TimestampTodayPredicate)
                .compose(ReplayingShare.instance())
    }

    /// Fence crossing events
    fun fenceEvents(): Observable<caldevex.sdk.protocols.LocationService.FenceEvent> {
        return locationProvider.fenceEvents.share()
    }

    /// Currently monitored fences
    fun getFences(): ArrayList<GeofenceRegion> {
        return locationProvider.fences
    }

    /// Current activity state
    fun getState(): ActivityState {
        return mState.value!!
    }

    /// Activity state change history
    fun stateChanges(): Observable<ActivityState> {
        // A repeated onNext with the same state is emitted and logged once; the BehaviorSubject
        // gives new subscribers the current state first.
        return mState.distinctUntilChanged().doOnEach(NotificationLogger)
    }

    /// Current velocity, in m/s
    fun speedStream(): Observable<Speed> {
        // Subscribers get a zero speed at once, before any location arrives; negative speeds map
        // to zero.
        return rawLocations()
                .map(SpeedMapper)
                .map(SampleMapper)
                .startWith(Speed(0.0, 0.0, 0.0))
                .hide()
    }

    /// Request one time location update.
    fun getLastLocationTask(): Task<Location> {
        return locationProvider.getLastLocation()
    }

    /// Subscribe activity recognition updates.
    fun activityRecognitionUpdates(): Observable<ActivityRecognitionResult> {
        // share keeps a single provider subscription while at least one observer is subscribed.
        return Observable.create<ActivityRecognitionResult> { observer ->
            observer.setDisposable(activityRecognitionProvider.getActivityUpdates().subscribe { observer.onNext(it) })
        }.share()
    }

    /// Stop activity recognition updates.
    fun stopActivityRecognition() {
        Logger.i("")
        activityRecognitionProvider.stopMonitoring()
    }

    /// Start recording user location for session and activity recognition
    fun startLocationService() {
        // State turns active only after the first raw location arrives, so a second call before
        // then passes this check again.
        if (mState.value != ActivityState.active) {
            Logger.v("Starting location service...")
            locationProvider.startUpdateCycle()
            started.clear()
            started.add(rawLocations().take(1).subscribe {
                mState.onNext(ActivityState.active)
            })
            started.add(locations().subscribe {
                rawLocationSubject.onNext(it)
            })
        } else {
            Logger.v("Location service already active")
        }
    }

    /// Indicate that the location service may be shut down
    fun stopLocationService() {
        if (mState.value != ActivityState.idle) {
            Logger.v("Stopping location service")
            // Set idle before stopping the provider so state observers see idle first.
            mState.onNext(ActivityState.idle)
            locationProvider.stopService()
        } else {
            Logger.v("Location service already stopped")
        }
    }

    /// Remove all persisted data from location caches
    fun flushLocations() {
        Logger.i("")
        locationProvider.clearFences()
    }

    /// Monitor crossing of provided fence
    fun addFence(fence: GeofenceRegion) {
        Logger.i("")
        locationProvider.addFence(fence)
    }

    companion object {
        /**
         * Shared by every LocationService instance; the first stream built for an accuracy level
         * is reused by all later calls.
         */
        private val cache = hashMapOf<AccuracyLevel, Observable<MovementEvent2>>()
    }

    /// Generate stream of location changes, as snapped to a square grid of size `accuracy`
    fun waypointVisits(accuracy: AccuracyLevel = AccuracyLevel.tenMeters): Observable<MovementEvent2> {
        cache[accuracy]?.let { return it }
        val obsv = locations()
                .map { location -> MovementEvent2(location = location, waypoint = Position(location.toRoundedCoordinate(accuracy), accuracy)) }
                .distinctUntilChanged { lhs: MovementEvent2, rhs: MovementEvent2 ->
                    val lhsCell = lhs.waypoint.toLatLng()
                    val rhsCell = rhs.waypoint.toLatLng()
                    lhsCell.latitude == rhsCell.latitude && lhsCell.longitude == rhsCell.longitude
                }
                .share()
        cache[accuracy] = obsv
        return obsv

    }

    /// Generate stream of location changes, as snapped to a square grid of multiple size
    fun allWaypointVisits(): Observable<MovementEvent2> {
        // Events from all accuracy levels interleave as they arrive.
        val observables = AccuracyLevel.allValues.map { waypointVisits(it) }
        return Observable.merge(observables)
                .subscribeOn(Schedulers.io())
    }

    fun combinedWaypoints(): Observable<Array<MovementEvent2>> {
        val observables = AccuracyLevel.allValues.map { waypointVisits(it) }
        // Emits nothing until every accuracy level has produced an event; then each change emits
        // the latest event per level.
        return Observable.combineLatest(observables, WaypointArrayFilter)
                .subscribeOn(Schedulers.io())
    }

    /// Distance accumulated over the filtered locations (based on radial distance calculations)
    fun totalDistance(): Observable<Double> {
        // With locations A, B, C the sums are d(A,A), then plus d(A,B), then plus d(B,C).
        return locations()
                .scan(ArrayList<LocationData>(), LocationWindowScan)
                .scan(0.0, DistanceSumScan)
    }

    /// Distance traveled between the previous 2 location updates (based on radial distance calculations)
    internal fun segmentDistances(): Observable<Double> {
        return locations()
                .scan(ArrayList<LocationData>(), LastTwoLocationsScan)
                .map(WindowDistanceMapper)
                .share()
    }

    /// Distance traveled from the provided LocationData (based on radial distance calculations)
    fun distanceFrom(from: LocationData): Observable<Double> {
        // Emits one distance per filtered location.
        return locations()
                .map { from.distanceTo(it) }
    }

    /// Initialize LocationService
    fun initialize(context: Context) {
        Logger.i("")
        this.context = context
        // context must be set before the providers initialize with it.
        locationProvider.initialize(context)
        activityRecognitionProvider.connect(context)

        if (disposables.isDisposed) {
            disposables.clear()
        }

    }

}

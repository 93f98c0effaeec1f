/*
 * Gives the tests control of time and of the entry points the platform would call. setUp routes
 * every Rx scheduler to one TestScheduler, so Rx time moves only in advance, which then drains the
 * main looper. Background Rx work and each IntentService's onHandleIntent run on a single
 * background thread while the test thread waits. Each delivery helper therefore returns only after
 * the SDK has handled its intent.
 */
package caldevex.sdk

import android.Manifest
import android.app.Application
import android.app.IntentService
import android.app.job.JobParameters
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.LocationResult
import io.reactivex.Scheduler
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import caldevex.sdk.services.AlarmIntentService
import caldevex.sdk.services.ServiceRestartJobService
import caldevex.sdk.services.manager.ActivityRecognitionManagerProvider
import caldevex.sdk.services.manager.LocationManagerProvider

/**
 * Plays the host's part for the tests: Rx time, and the intents Play services, the AlarmManager
 * and the JobScheduler would hand the SDK's services.
 */
object Host {
    /**
     * The single clock for every Rx scheduler. Nothing scheduled on it runs until advance moves
     * it.
     */
    val scheduler = TestScheduler()

    val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * A single thread, so background work runs one action at a time and in submission order.
     */
    private val background = Executors.newSingleThreadExecutor()

    /**
     * Rx's background work runs off the main thread as on a device (Play services' blocking calls
     * refuse the main thread), one action at a time, on [scheduler]'s time, while the test waits
     * for it.
     */
    private val offMain = object : Scheduler() {
        override fun now(unit: TimeUnit) = scheduler.now(unit)

        override fun createWorker(): Worker {
            val worker = scheduler.createWorker()
            return object : Worker() {
                override fun schedule(run: Runnable, delay: Long, unit: TimeUnit) =
                        worker.schedule({ offMain { run.run() } }, delay, unit)

                override fun now(unit: TimeUnit) = worker.now(unit)

                override fun dispose() = worker.dispose()

                override fun isDisposed() = worker.isDisposed
            }
        }
    }

    /**
     * Runs every Rx scheduler on [scheduler]'s time, which only moves when a test advances it, and gives
     * the app the Play services version meta-data that a host app's merged manifest carries.
     */
    fun setUp() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
                Bundle().apply { putInt("com.google.android.gms.version", 12451000) }
        // Resetting first drops handlers left over from an earlier test's setup.
        RxJavaPlugins.reset()
        RxJavaPlugins.setComputationSchedulerHandler { offMain }
        RxJavaPlugins.setIoSchedulerHandler { offMain }
        RxJavaPlugins.setNewThreadSchedulerHandler { offMain }
        RxJavaPlugins.setSingleSchedulerHandler { offMain }
        // The main-thread scheduler is the TestScheduler itself, so main-thread Rx work runs on
        // the test thread during advance.
        RxAndroidPlugins.setInitMainThreadSchedulerHandler { scheduler }
        RxAndroidPlugins.setMainThreadSchedulerHandler { scheduler }
    }

    fun grantLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    fun advance(millis: Long) {
        scheduler.advanceTimeBy(millis, TimeUnit.MILLISECONDS)
        // Idling the main looper afterwards runs anything the advanced work posted to it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun fix(latitude: Double, longitude: Double, time: Long = System.currentTimeMillis(), accuracy: Float = 5f): Location =
            Location("fused").apply {
                this.latitude = latitude
                this.longitude = longitude
                this.time = time
                this.accuracy = accuracy
                // Every fix has a speed of 0, and only position, time and accuracy vary between
                // calls.
                this.speed = 0f
            }

    fun deliverLocations(vararg fixes: Location) =
            handle(LocationManagerProvider.LocationIntentService::class.java, Intent()
                    .putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(fixes.toList())))

    fun deliverGeofenceExit(requestId: String, at: Location) {
        // The request id carries the fence identifier the test passes. The circle around the exit
        // fix is there because the builder needs a region to build.
        val geofence = Geofence.Builder().setRequestId(requestId)
                .setCircularRegion(at.latitude, at.longitude, 100f)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).build()
        val parcel = Parcel.obtain()
        (geofence as Parcelable).writeToParcel(parcel, 0)
        // The intent carries the geofence as the marshalled bytes of its parcel, so it is written
        // to a Parcel, copied out, and the parcel recycled.
        val bytes = parcel.marshall()
        parcel.recycle()
        handle(LocationManagerProvider.GeofenceIntentService::class.java, Intent()
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_EXIT)
                .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(bytes))
                .putExtra("com.google.android.location.intent.extra.triggering_location", at))
    }

    fun deliverActivity(type: Int, confidence: Int = 100) =
            handle(ActivityRecognitionManagerProvider.ActivityRecognitionService::class.java, Intent()
                    .putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT",
                            ActivityRecognitionResult(DetectedActivity(type, confidence), System.currentTimeMillis(), SystemClock.elapsedRealtime() + 1)))

    fun fireAlarm(action: String) = handle(AlarmIntentService::class.java, Intent(action))

    fun runJob(jobId: Int): ServiceRestartJobService {
        val service = Robolectric.buildService(ServiceRestartJobService::class.java).create().get()
        // Only the job id is filled in, and the remaining parameters are null, zero or false.
        // advance(0) then runs what the job scheduled.
        service.onStartJob(JobParameters(null, null, jobId, null, null, null, 0, false, false, false, null, null, null))
        advance(0)
        return service
    }

    /** An IntentService hands its intents to onHandleIntent on a worker thread. */
    private fun <T : IntentService> handle(service: Class<T>, intent: Intent) {
        // The service is created with the intent's class set to the service itself, as a started
        // service would receive it.
        val created = Robolectric.buildIntentService(service, intent.setClass(app, service)).create().get()
        // onHandleIntent is protected, so it is reached by reflection and made accessible.
        val onHandleIntent = IntentService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java)
        onHandleIntent.isAccessible = true
        // Runs on the background thread, like an IntentService's worker. advance(0) then runs
        // whatever the handler scheduled.
        offMain { onHandleIntent.invoke(created, intent) }
        advance(0)
    }

    private fun offMain(work: () -> Unit) {
        try {
            // The caller blocks until the work ends.
            background.submit(work).get()
        } catch (e: ExecutionException) {
            // Rethrows the work's own exception, so a failed assertion or an SDK error surfaces as
            // itself rather than wrapped.
            throw e.cause!!
        }
    }
}

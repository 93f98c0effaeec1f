/*
 * Exercises the public entry points init, start and stop of CaldeVex against the local server.
 * Each test inspects what Android was left holding: PendingIntents looked up with FLAG_NO_CREATE,
 * pending jobs and scheduled alarms. It also inspects the SDK's detector controller and location
 * service state. The callback records what start reports, in order, so a test can tell success
 * from a stored start-up error.
 */
package caldevex.sdk

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobScheduler
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import caldevex.sdk.protocols.CaldeVexCallback
import caldevex.sdk.services.ActivityState
import caldevex.sdk.services.AppService
import caldevex.sdk.services.manager.ActivityRecognitionManagerProvider
import caldevex.sdk.services.manager.LocationManagerProvider

/** An app's init, start and stop. */
@RunWith(RobolectricTestRunner::class)
class CaldeVexTest : ServerTest() {
    /**
     * Collects the string "started", or the CaldeVexError passed to the callback, in call order.
     */
    private val told = ArrayList<Any>()
    private val callback = object : CaldeVexCallback {
        override fun onStarted() { told.add("started") }
        override fun onError(error: CaldeVexError) { told.add(error) }
    }

    /**
     * With FLAG_NO_CREATE, PendingIntent.getService returns null unless a matching PendingIntent
     * for this service, request code and action already exists. The result therefore shows whether
     * the SDK registered it.
     */
    private fun pendingService(service: Class<*>, requestCode: Int, action: String? = null) =
            PendingIntent.getService(Host.app, requestCode, Intent(Host.app, service).setAction(action), PendingIntent.FLAG_NO_CREATE)

    @Test
    fun initHoldsTheApplicationContextAndReadiesTheStores() {
        assertSame(Host.app, AppService.context)
        AppPreferences.setAppFlavor("beta")
        assertEquals("beta", AppPreferences.getAppFlavor())
        // Both references must be the same object, so the detectors and the app service share one
        // location provider.
        assertSame(AppService.locationService.locationProvider, AppService.instance.detectorController.locationService)
        assertTrue(caldevex.sdk.shared.RoomMovementStore.database.locationDao().runRawQuery("SELECT * FROM locations").isEmpty())
    }

    @Test
    fun startRequestsUpdatesRunsTheDetectorsAndTellsTheCallback() {
        Host.grantLocation()
        CaldeVex.start(callback)
        // Start finishes through Rx, so nothing reaches the callback until the test scheduler runs
        // the pending work.
        Host.advance(0)
        assertEquals(listOf<Any>("started"), told)
        assertTrue(Host.app.getSystemService(JobScheduler::class.java)!!.allPendingJobs.any { it.id == 22 })
        assertNotNull(pendingService(LocationManagerProvider.LocationIntentService::class.java, 1))
        assertNotNull(pendingService(ActivityRecognitionManagerProvider.ActivityRecognitionService::class.java, 77))
        assertNotNull(AppService.instance.detectorController.arrivalTracker)
        // One fix after start is enough to leave the location service active.
        Host.deliverLocations(Host.fix(52.5, 13.4))
        assertEquals(ActivityState.active, AppService.locationService.getState())
    }

    @Test
    fun startWithoutLocationPermissionStoresTheErrorAndTellsTheCallback() {
        // No grantLocation here, so start fails at the permission check.
        CaldeVex.start(callback)
        assertEquals(listOf<Any>(CaldeVexError.locationPermissionDenied), told)
        assertEquals(CaldeVexError.locationPermissionDenied, AppPreferences.getStartUpErrors().single().errorType)
        // The refused start left no location-update PendingIntent behind.
        assertNull(pendingService(LocationManagerProvider.LocationIntentService::class.java, 1))
    }

    @Test
    fun stopEndsUpdatesFencesDetectorsAndAlarms() {
        Host.grantLocation()
        CaldeVex.start(callback)
        Host.deliverLocations(Host.fix(52.5, 13.4))
        // A fence is added by hand so the test can see stop remove it.
        AppService.locationService.addFence(GeofenceRegion("fence", LatLng(52.5, 13.4)))
        CaldeVex.stop()
        Host.advance(0)
        assertEquals(ActivityState.idle, AppService.locationService.getState())
        assertTrue(AppService.locationService.getFences().isEmpty())
        assertNull(AppService.instance.detectorController.arrivalTracker)
        // No alarm is left scheduled after stop.
        assertNull(shadowOf(Host.app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm)
    }
}

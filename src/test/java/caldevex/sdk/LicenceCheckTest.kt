/*
 * Runs the licence check against the local ApiServer, whose licence answer always refuses, and
 * checks what the SDK does with that refusal. The first test reads the one licence request and
 * then the stored configuration, the scheduled battery job and an events path that stays silent.
 * The second starts again after the refusal and expects the callback to hear killSwitchActive
 * while location tracking stays idle.
 */
package caldevex.sdk

import android.app.job.JobScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import caldevex.sdk.protocols.CaldeVexCallback
import caldevex.sdk.services.ActivityState
import caldevex.sdk.services.AppService
import caldevex.sdk.Net.bodies
import caldevex.sdk.Net.get
import caldevex.sdk.Net.startTracking
import caldevex.sdk.Net.storeFinishedEvent
import caldevex.stubs.ApiServer

/** The licence check sends device data; the stand-in's refusal turns the kill switch on. */
@RunWith(RobolectricTestRunner::class)
class LicenceCheckTest : ServerTest() {
    @Test
    fun refusalStoresConfigurationSchedulesBatteryAndStopsTracking() {
        startTracking()
        Host.runJob(22)
        // single() fails if more than one request is in the list, so this needs exactly one
        // licence request to arrive within 5 s.
        val body = bodies(server.awaitRequests(ApiServer.LICENSE_PATH, 1, 5000)).single()
        assertEquals(Host.app.packageName, body["app_id"].asString)
        // 900 is the battery_level_reporting_interval in ApiServer's LICENSE_REFUSAL
        // configuration, so this shows that the answer's configuration was stored.
        assertEquals(900L, AppPreferences.getBatteryReportingInterval())
        assertTrue(Host.app.getSystemService(JobScheduler::class.java)!!.allPendingJobs.any { it.id == BATTERY_JOB_ID })
        // Tracking is off: an event finished now is no longer uploaded.
        AppService.instance.eventPublisher.publish(storeFinishedEvent())
        // A minute of host time gives any upload room to be attempted before the events path is
        // read.
        Host.advance(60000)
        assertTrue(server.requests(ApiServer.EVENTS_PATH).isEmpty())
    }

    @Test
    fun startAfterARefusalTellsTheCallbackAndStaysIdle() {
        startTracking()
        Host.deliverLocations(Host.fix(52.5, 13.4))
        Host.runJob(22)
        val told = ArrayList<CaldeVexError>()
        startTracking(object : CaldeVexCallback {
            override fun onStarted() {}
            override fun onError(error: CaldeVexError) { told.add(error) }
        })
        // This fix after the second start would resume tracking if anything did; the callback must
        // get killSwitchActive exactly once.
        Host.deliverLocations(Host.fix(52.5, 13.4))
        assertEquals(listOf(CaldeVexError.killSwitchActive), told)
        assertEquals(ActivityState.idle, AppService.locationService.getState())
    }
}

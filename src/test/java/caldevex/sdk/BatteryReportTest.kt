/*
 * Drives the battery job and the battery alarm against the local server, with sticky
 * ACTION_BATTERY_CHANGED broadcasts setting the level that is read. The first job run only stores
 * a baseline percentage. Each later run, by job or by alarm, posts a battery_level event from the
 * baseline to the current level and makes that level the new baseline.
 */
package caldevex.sdk

import android.content.Intent
import android.os.BatteryManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import caldevex.sdk.Net.bodies
import caldevex.sdk.Net.get
import caldevex.stubs.ApiServer

/** The first battery job stores a baseline, the next posts the change since it. */
@RunWith(RobolectricTestRunner::class)
class BatteryReportTest : ServerTest() {
    /**
     * The scale is 200, so each level is halved into a percentage: 160 gives 80, 150 gives 75 and
     * 140 gives 70.
     */
    private fun battery(level: Int) = Host.app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 200)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING))

    @Test
    fun laterRunsAndTheAlarmPostBatteryLevelSinceBaseline() {
        battery(160)
        Host.runJob(BATTERY_JOB_ID)
        assertEquals(80f, AppPreferences.getBatteryStartLevel())
        // Counting requests first lets the waits below ask for one and then two more, whatever the
        // server already holds.
        val before = server.requests(ApiServer.EVENTS_PATH).size
        battery(150)
        Host.runJob(BATTERY_JOB_ID)
        val event = bodies(server.awaitRequests(ApiServer.EVENTS_PATH, before + 1, 5000)).last()["event"]
        assertEquals("battery_level", event["event"].asString)
        assertEquals(80.0, event["battery_level_at_start"].asDouble, 0.0)
        assertEquals(75.0, event["battery_level_at_end"].asDouble, 0.0)
        assertEquals(0, event["battery_level_recharged_in_interval"].asInt)
        // After posting, the end level of 75 becomes the new baseline.
        assertEquals(75f, AppPreferences.getBatteryStartLevel())

        battery(140)
        // The alarm takes the same path as the job: 140 of 200 is posted as an end level of 70.
        Host.fireAlarm(Constants.ACTION_TRANSMIT_BATTERY_STATUS)
        val alarmed = bodies(server.awaitRequests(ApiServer.EVENTS_PATH, before + 2, 5000)).last()["event"]
        assertEquals("battery_level", alarmed["event"].asString)
        assertEquals(70.0, alarmed["battery_level_at_end"].asDouble, 0.0)
    }
}

/*
 * Checks that a drive from the start publishes an en-route event first, located at one of the
 * drive's fixes, and that its stored row points at that location's id.
 */
package caldevex.sdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** EnrouteMonitor: a drive from the start gives an en-route event at a fix of the drive. */
@RunWith(RobolectricTestRunner::class)
class EnrouteMonitorTest : TripTest() {
    @Test
    fun driveGivesEnrouteAtOneOfItsFixesStored() {
        val drive = travel(6)
        val enroute = events.first()
        assertEquals(EventType.enroute, enroute.eventType)
        assertTrue(drive.any { it.latitude == enroute.location!!.latitude })
        // The store holds one en-route row, and its location column holds the id of the event's
        // location.
        assertEquals(listOf(enroute.location!!.id), stored("SELECT location FROM movement_events WHERE event_type = 'enroute'"))
    }
}

/*
 * Shows a refused start and its upload. A start without location permission stores a start-up
 * error. A later successful start posts that error to the events path as an "error" event, then
 * empties the store.
 */
package caldevex.sdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import caldevex.sdk.protocols.CaldeVexCallback
import caldevex.sdk.Net.bodies
import caldevex.sdk.Net.get
import caldevex.sdk.Net.startTracking
import caldevex.stubs.ApiServer

/** A start-up error stored by a refused start goes up as an "error" event and leaves the store. */
@RunWith(RobolectricTestRunner::class)
class ErrorUploadTest : ServerTest() {
    @Test
    fun storedStartUpErrorIsUploadedThenRemoved() {
        CaldeVex.start(object : CaldeVexCallback {
            override fun onStarted() {}
            override fun onError(error: CaldeVexError) {}
        })
        // Exactly one start-up error is stored, and its id later becomes the posted event's
        // client_event_uuid.
        val stored = AppPreferences.getStartUpErrors().single()
        startTracking()
        val event = bodies(server.awaitRequests(ApiServer.EVENTS_PATH, 1, 5000)).single()["event"]
        assertEquals("error", event["event"].asString)
        assertEquals(stored.id, event["client_event_uuid"].asString)
        // The error type goes up by its enum name in the info field.
        assertEquals("locationPermissionDenied", event["info"].asString)
        assertTrue(AppPreferences.getStartUpErrors().isEmpty())
    }
}

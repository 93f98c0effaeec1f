/*
 * Tests the upload of stored movement events to the local ApiServer and holds the shared network
 * test setup. ServerTest starts a fresh server per test, points baseUrl at it, then runs
 * Host.setUp and CaldeVex.init in that order. Net adds JSON access, a tracking start and a helper
 * that stores a finished arrival. The upload tests publish such events, advance Rx time, and read
 * what the server received and what the store marks as synced.
 */
package caldevex.sdk

import android.provider.Settings
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import caldevex.sdk.protocols.CaldeVexCallback
import caldevex.sdk.services.AppService
import caldevex.sdk.shared.RoomMovementStore
import caldevex.sdk.Net.bodies
import caldevex.sdk.Net.get
import caldevex.sdk.Net.startTracking
import caldevex.sdk.Net.storeFinishedEvent
import caldevex.stubs.ApiServer

/** An unsynced finished event goes up once, with the app's settings, and is stored synced. */
@RunWith(RobolectricTestRunner::class)
class EventUploadTest : ServerTest() {
    @Before
    override fun setUp() {
        super.setUp()
        // Clearing after init empties anything left in the tables, so only this test's events can
        // be uploaded.
        RoomMovementStore.database.clearAllTables()
    }

    @Test
    fun storedEventIsUploadedOnceWithSettingsAndStoredSynced() {
        CaldeVex.setAppFlavor("beta")
        // The null value is dropped, so custom_data carries only "plan", plus the webhook URL
        // under webhook_destination_url.
        CaldeVex.setCustomParameter(mapOf("plan" to "gold", "gone" to null))
        CaldeVex.setWebHookURL("https://hook.example/in")
        startTracking()
        val event = storeFinishedEvent()
        AppService.instance.eventPublisher.publish(event)
        // Advancing 5 s lets the sync triggered by publish run before the server is read.
        Host.advance(5000)
        val body = bodies(server.awaitRequests(ApiServer.EVENTS_PATH, 1, 5000)).single()
        assertEquals(event.eventUuid, body["event"]["client_event_uuid"].asString)
        assertEquals(JsonParser.parseString("""{"plan":"gold","webhook_destination_url":"https://hook.example/in"}"""),
                body["event"]["custom_data"])
        val androidId = Settings.Secure.getString(Host.app.contentResolver, Settings.Secure.ANDROID_ID)
        // device_id is the SHA-256 hex of the Android id joined with the flavor, here androidId +
        // "beta".
        assertEquals(DeviceIdentifier.sha256Hex(androidId + "beta"), body["device_data"]["device_id"].asString)
        assertEquals(Host.app.packageName, body["device_data"]["app_id"].asString)
        // Synced now, so the next trigger (an open event, itself not ready) sends nothing more.
        AppService.instance.eventPublisher.publish(MovementEvent(eventType = EventType.departure, location = null))
        Host.advance(60000)
        assertEquals(1, server.requests(ApiServer.EVENTS_PATH).size)
        // Only the finished event is stored with a synced_at.
        assertEquals(listOf(event.eventUuid), RoomMovementStore.allMovementEvents(Date(0), Date(Long.MAX_VALUE),
                "movement_events.synced_at IS NOT NULL").blockingFirst().events.map { it.eventUuid })
    }

    @Test
    fun progressIsTheShareOfEventsUploadedThenCompletes() {
        // With two events, each finished upload adds half: 0.5 after the first, 1.0 after the
        // second, then completion.
        val progress = EventSyncer(listOf(storeFinishedEvent(), storeFinishedEvent())).observeProgress()
                .subscribeOn(ApiProvider.scheduler).test()
        Host.advance(0)
        progress.assertValues(0.5, 1.0).assertComplete()
    }
}

/** The host-side helpers of the network tests. */
/** Each test starts the SDK's app against a fresh local server. */
abstract class ServerTest {
    val server = ApiServer(0).start()

    @Before
    open fun setUp() {
        // baseUrl is set before Host.setUp and init, so init already sees this test's server
        // address.
        baseUrl = server.url()
        Host.setUp()
        CaldeVex.init(Host.app)
    }

    @After
    fun closeServer() = server.close()
}

/**
 * get throws a NullPointerException on a missing key, and asJsonObject throws on a non-object, so
 * an absent field fails the test where it is read.
 */
internal object Net {
    operator fun com.google.gson.JsonElement.get(key: String) = asJsonObject[key]!!

    fun bodies(requests: List<ApiServer.Request>): List<JsonObject> =
            requests.map { JsonParser.parseString(it.body).asJsonObject }

    fun startTracking(callback: CaldeVexCallback = object : CaldeVexCallback {
        override fun onStarted() {}
        override fun onError(error: CaldeVexError) {}
    }) {
        Host.grantLocation()
        CaldeVex.start(callback)
        // Runs the Rx work that start scheduled, so tracking is up before the test continues.
        Host.advance(0)
    }

    /** A finished arrival and its location, as MovementTracker leaves them in the store. */
    fun storeFinishedEvent(): MovementEvent {
        val location = LocationData(latitude = 52.52, longitude = 13.40, horizontalAccuracy = 5.0)
        RoomMovementStore.saveLocation(location)
        // The event started ten minutes ago and has an end, so it is a finished event ready for
        // upload.
        val event = MovementEvent(start = Date(System.currentTimeMillis() - 600000), end = Date(),
                eventType = EventType.arrival, location = location)
        RoomMovementStore.movementEvent(event)
        return event
    }
}

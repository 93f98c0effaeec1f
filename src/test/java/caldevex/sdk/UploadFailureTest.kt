/*
 * Points the SDK at a path of the local server where every answer is 404, then counts requests
 * over host time to see uploads retried and then given up. RxJavaPlugins' error handler collects
 * errors that would otherwise go unhandled into crashes, and each test ends by requiring that list
 * to be empty. The first test publishes one finished event through the running SDK. The second
 * drives EventSyncer's progress stream directly, once until it fails and once disposed before its
 * retries.
 */
package caldevex.sdk

import io.reactivex.plugins.RxJavaPlugins
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import caldevex.sdk.protocols.CaldeVexCallback
import caldevex.sdk.services.AppService
import caldevex.sdk.shared.RoomMovementStore
import caldevex.sdk.Net.startTracking
import caldevex.sdk.Net.storeFinishedEvent
import caldevex.stubs.ApiServer

/** Event and error uploads when the server fails: retried after 15 s, then given up without a crash, kept for later. */
@RunWith(RobolectricTestRunner::class)
class UploadFailureTest : ServerTest() {
    private val crashes = ArrayList<Throwable>()

    @Before
    override fun setUp() {
        super.setUp()
        baseUrl = server.url() + "gone/" // every answer is 404
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        // Emptying the tables first means the count of unsynced events below starts from zero.
        RoomMovementStore.database.clearAllTables()
    }

    @Test
    fun failedUploadsAreRetriedThenKeptWithoutCrash() {
        CaldeVex.start(object : CaldeVexCallback {
            override fun onStarted() {}
            override fun onError(error: CaldeVexError) {}
        })
        startTracking()
        AppService.instance.eventPublisher.publish(storeFinishedEvent())
        Host.advance(5000)
        // The requests sent in the first 5 s are the first attempts; the count must grow over the
        // next 15 s, which is the retry.
        val first = server.requests().size
        Host.advance(15000)
        assertTrue(server.requests().size > first)
        // Ten more 15 s steps give the retries time to run out, and a further minute must add no
        // request.
        repeat(10) { Host.advance(15000) }
        val total = server.requests().size
        Host.advance(60000)
        assertEquals(total, server.requests().size)
        assertEquals(emptyList<Throwable>(), crashes)
        // The failure is kept as one start-up error, and the event keeps a NULL synced_at, so it
        // is still there to send later.
        assertEquals(1, AppPreferences.getStartUpErrors().size)
        assertEquals(1, RoomMovementStore.allMovementEvents(Date(0), Date(Long.MAX_VALUE),
                "movement_events.synced_at IS NULL").blockingFirst().events.size)
    }

    @Test
    fun progressEndsWithTheLastFailureAndStopsWhenDisposed() {
        val failed = EventSyncer(listOf(storeFinishedEvent())).observeProgress().subscribeOn(ApiProvider.scheduler).test()
        // Two 15 s steps let the retry run and fail too, so the stream ends with the
        // HttpException.
        repeat(2) { Host.advance(15000) }
        failed.assertError(HttpException::class.java)
        val sent = server.requests().size
        val disposed = EventSyncer(listOf(storeFinishedEvent())).observeProgress().subscribeOn(ApiProvider.scheduler).test()
        Host.advance(0)
        disposed.dispose()
        repeat(2) { Host.advance(15000) }
        // Only one more request, the disposed syncer's first attempt, shows that disposing stopped
        // its retries.
        assertEquals(sent + 1, server.requests().size)
        assertEquals(emptyList<Throwable>(), crashes)
    }
}

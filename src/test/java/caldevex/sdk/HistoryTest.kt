/*
 * Checks RoomMovementStore's read methods over a range from one hour before now to one hour after.
 * The first test fills the store the way the SDK does: it starts tracking, feeds six fixes and
 * fires the arrival alarm. It then compares locations, visits, counts and events with each other
 * and with an empty old range. The second test writes open, finished, synced and out-of-range
 * events directly, and checks the filters, range bounds, query errors and an update round trip.
 */
package caldevex.sdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import caldevex.sdk.protocols.CaldeVexCallback
import caldevex.sdk.shared.RoomMovementStore
import java.util.Date

/** What the tracker and the store's writers stored comes back from each read method, for a date range. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest : ServerTest() {
    private val now = System.currentTimeMillis()
    private val from = Date(now - 3_600_000)
    private val to = Date(now + 3_600_000)
    private val store get() = RoomMovementStore

    @Before
    override fun setUp() {
        super.setUp()
        // Clearing after init leaves only what each test writes.
        store.database.clearAllTables()
    }

    @Test
    fun trackedFixesVisitsAndEventsComeBackForTheRange() {
        Host.grantLocation()
        CaldeVex.start(object : CaldeVexCallback {
            override fun onStarted() {}
            override fun onError(error: CaldeVexError) {}
        })
        val lats = (0 until 6).map { 52.5 + it * 0.001 }
        // Six fixes 0.001° apart in latitude are stamped 10 s apart from 60 s ago, with Rx time
        // advanced 10 s after each. For example, the fourth is at 52.503, stamped now − 30 s.
        lats.forEachIndexed { i, lat -> Host.deliverLocations(Host.fix(lat, 13.4, now - 60_000 + i * 10_000)); Host.advance(10_000) }
        // The arrival alarm closes the stay, so the store also holds visits and events.
        Host.fireAlarm(Constants.ACTION_ARRIVAL_ALARM)

        assertEquals(lats.toSet(), store.allLocations(from, to).blockingFirst().locations.map { it.latitude }.toSet())
        val all = store.allVisits(from, to).blockingFirst()
        val visits = all.visits
        assertTrue(visits.isNotEmpty() && visits.all { it.location.latitude in lats })
        // A visit range runs from the earliest visit timestamp to the latest.
        assertEquals(listOf(visits.minOf { it.timestamp }, visits.maxOf { it.timestamp }), listOf(all.start, all.end))
        // With an empty condition, countMovements counts as many rows as allVisits returns.
        assertEquals(visits.size, store.countMovements(from, to, "").blockingFirst())
        assertEquals(visits.first().eventId, store.observeVisits().blockingFirst().eventId)
        val events = store.movementEvents(from, to).blockingFirst()
        val located = store.allMovementEvents(from, to, "").blockingFirst().events
        assertTrue(located.isNotEmpty() && located.all { it.location!!.latitude in lats })
        assertTrue(events.map { it.eventUuid }.containsAll(located.map { it.eventUuid }))
        assertTrue(visits.any { it.movementEvent?.eventUuid in located.map { event -> event.eventUuid } })
        // The range up to one second after the epoch holds nothing, so each read returns zero or
        // an empty result.
        assertEquals(0, store.countMovements(Date(0), Date(1000), "").blockingFirst())
        assertTrue(store.movementEvents(Date(0), Date(1000), false).blockingFirst().isEmpty())
        assertTrue(store.allVisits(Date(0), Date(1000)).blockingFirst().visits.isEmpty())
        assertTrue(store.allLocations(Date(0), Date(1000)).blockingFirst().locations.isEmpty())
    }

    /**
     * Saves the location first, stamped at start, then the event that points at it. A null end
     * leaves the event open, and synced sets syncedAt.
     */
    private fun event(type: EventType, start: Long, end: Long?, synced: Date? = null): MovementEvent {
        val at = LocationData(latitude = 52.5, longitude = 13.4, horizontalAccuracy = 5.0, verticalAccuracy = 3.0, timestamp = Date(start))
        store.saveLocation(at)
        return MovementEvent(start = Date(start), end = end?.let { Date(it) }, eventType = type, location = at,
                syncedAt = synced, meta = hashMapOf("k" to "v"), createdAt = Date(start)).also { store.movementEvent(it) }
    }

    @Test
    fun openFinishedAndSyncedFiltersAndTheRoundTrip() {
        val open = event(EventType.arrival, now - 7_200_000, null)
        val done = event(EventType.departure, now - 5000, now - 2000)
        val synced = event(EventType.enroute, now - 9000, now - 6000, Date(now))
        // open started two hours ago and never ended, and old started and ended before from. done
        // and synced fall inside the range.
        val old = event(EventType.still, now - 7_200_000, now - 7_000_000)

        fun ids(events: Array<MovementEvent>) = events.map { it.eventUuid }.toSet()
        // Without open events the range read gives done and synced. With them it also gives open,
        // although open started before from.
        assertEquals(setOf(done.eventUuid, synced.eventUuid), ids(store.movementEvents(from, to, false).blockingFirst()))
        assertEquals(setOf(done.eventUuid, synced.eventUuid, open.eventUuid), ids(store.movementEvents(from, to, true).blockingFirst()))
        // Over all time, the unsynced finished events are done and old, since synced has a
        // syncedAt and open has no end.
        assertEquals(setOf(done.eventUuid, old.eventUuid), ids(store.allMovementEvents(Date(0), Date(Long.MAX_VALUE),
                "movement_events.synced_at IS NULL AND movement_events.end IS NOT NULL").blockingFirst().events))
        // Passing done returns the open event, while passing open returns nothing.
        assertEquals(open.eventUuid, store.convertEvents(arrayOf(done)).single().eventUuid)
        assertTrue(store.convertEvents(arrayOf(open)).isEmpty())

        // a range runs from the earliest to the latest; a query that fails reports its error
        assertEquals(listOf(synced.startTime, done.startTime), store.allMovementEvents(from, to, "").blockingFirst().let { listOf(it.start, it.end) })
        // Each location carries its event's start time, so the location range has the same bounds.
        assertEquals(listOf(Date(now - 9000), Date(now - 5000)), store.allLocations(from, to).blockingFirst().let { listOf(it.start, it.end) })
        // An unknown column makes the query fail, and the error reaches the subscriber instead of
        // an empty result.
        store.allMovementEvents(from, to, "no_such_column = 1").test().assertError(Exception::class.java)

        // a location stored again keeps the events that point at it; meta is updated in place
        store.saveLocation(done.location!!)
        done.meta["k"] = "w"
        // Passing true writes the changed meta over the stored row, so the value "w" is read back.
        store.movementEvent(done, true)
        val back = store.allMovementEvents(from, to, "movement_events.id = '${done.eventUuid}'").blockingFirst().events.single()
        // Every field, including the location id and its vertical accuracy of 3.0, comes back as
        // it was saved.
        assertEquals(listOf(done.startTime, done.endTime, done.createdAt, done.meta, done.eventType, done.location!!.id, 3.0),
                listOf(back.startTime, back.endTime, back.createdAt, back.meta, back.eventType, back.location!!.id, back.location!!.verticalAccuracy))
    }
}

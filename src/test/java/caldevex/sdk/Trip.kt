/*
 * TripTest is a base class for location tests. Before each test it sets the two detector
 * preferences from its constructor, grants location, starts CaldeVex and collects everything
 * EventPublisher().events emits into events. A test then walks a route with at, north and travel,
 * where each fix moves both the host clock and time on by 5 s. It reads the outcome through
 * events, state and stored. The assert helpers read events, so arrive or a route must run before
 * them.
 */
package caldevex.sdk

import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Before
import caldevex.sdk.protocols.CaldeVexCallback
import caldevex.sdk.services.ActivityState
import caldevex.sdk.services.AppService
import caldevex.sdk.shared.RoomMovementStore

/**
 * The host's part for the location jobs: an app that starts the SDK, Play services handing it a
 * fix every 5 s along a line north, and reads of what came out (published events, stored rows).
 */
abstract class TripTest(private val arrivalMonitor: Boolean = true, private val departureTracker: Boolean = true) : ServerTest() {
    val events = ArrayList<MovementEvent>()
    /** Fix times: from today's noon, so every fix is from today. */
    var time = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12) }.timeInMillis

    @Before
    fun startTracking() {
        AppPreferences.setArrivalRecognitionDetectorEnabled(arrivalMonitor)
        AppPreferences.setDepartureActivityRecognitionDetectorEnabled(departureTracker)
        Host.grantLocation()
        CaldeVex.start(object : CaldeVexCallback {
            override fun onStarted() {}
            override fun onError(error: CaldeVexError) {}
        })
        EventPublisher().events.subscribe { events.add(it) }
        Host.advance(0)
    }

    /** One fix every 5 s at each of these latitudes; gives the fixes. */
    fun at(vararg latitudes: Double) = latitudes.map {
        // Longitude stays at 13.41234, so only latitude changes along a route.
        Host.fix(it, 13.41234, time).also { fix ->
            Host.deliverLocations(fix)
            // The host clock and time advance together, so each fix is stamped 5 s after the
            // previous one and is never older than it.
            time += 5_000
            Host.advance(5_000)
        }
    }

    /** The latitude [steps] 50 m steps north of the start. */
    fun north(steps: Int) = 52.52311 + steps * 50 / 111_111.0

    /** A drive north at 36 km/h: [steps] fixes, 5 s and 50 m apart. */
    fun travel(steps: Int, from: Int = 0) = at(*DoubleArray(steps) { north(from + it) })

    /** The last event is the one arrival, at [fix], stored with it; a fence is around it and updates are stopped. */
    fun assertArrivedAt(fix: android.location.Location) {
        // single fails on zero arrivals as well as on more than one.
        val arrival = events.single { it.eventType == EventType.arrival }
        assertEquals(arrival, events.last())
        assertEquals(fix.latitude, arrival.location!!.latitude, 0.0)
        assertEquals(listOf(arrival.location!!.id), stored("SELECT location FROM movement_events WHERE event_type = 'arrival'"))
        // The arrival's coordinates must be the centre of the only fence; a second fence fails
        // single().
        assertEquals(LatLng(fix.latitude, fix.longitude), AppService.locationService.getFences().single().center)
        assertEquals(ActivityState.idle, state)
    }

    /** Two fixes at the start, then the arrival alarm: an arrival there; gives the arrival. */
    fun arrive(): MovementEvent {
        at(north(0), north(0))
        // Two fixes at one spot come before the alarm so the arrival has a place to be at.
        Host.fireAlarm(Constants.ACTION_ARRIVAL_ALARM)
        return events.last().also { assertEquals(EventType.arrival, it.eventType) }
    }

    /** One departure, from the arrival's place, follows [arrival] and is stored with that place. */
    fun assertDeparted(arrival: MovementEvent) {
        // Only events after the arrival are checked, so an earlier departure does not count.
        val after = events.drop(events.indexOf(arrival) + 1)
        assertEquals(EventType.departure, after.first().eventType)
        assertEquals(1, after.count { it.eventType == EventType.departure })
        assertEquals(arrival.location, after.first().location)
        assertEquals(listOf(arrival.location!!.id), stored("SELECT location FROM movement_events WHERE event_type = 'departure'"))
    }

    fun types() = events.map { it.eventType }

    val state: ActivityState get() = AppService.locationService.getState()

    /** The first column of each row the query gives, from the SDK's own database. */
    fun stored(sql: String): List<String> = RoomMovementStore.database.openHelper.readableDatabase.query(sql).use { cursor ->
        generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList()
    }
}

/*
 * Checks the arrival side of trip detection through the TripTest harness. Each class turns some
 * detectors off with constructor flags, then drives fixes, activity results and alarms through
 * Host. Each one asserts on the published events, the stored rows and the geofences. Together they
 * pin down that a stay yields exactly one arrival, that the arrival's fence follows its location,
 * and that an open stored event is continued rather than duplicated after a start.
 */
package caldevex.sdk

import android.app.AlarmManager
import com.google.android.gms.location.DetectedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import caldevex.sdk.services.ActivityState
import caldevex.sdk.services.AppService
import caldevex.sdk.shared.RoomMovementStore

/** ArrivalDetector and StillMonitor: a trip that settles gives a still, then one arrival. */
@RunWith(RobolectricTestRunner::class)
class ArrivalDetectorTest : TripTest(arrivalMonitor = false) {
    @Test
    fun movementThatSettlesGivesStillThenOneArrivalWithFenceAndUpdatesStopped() {
        travel(24)
        // Eighty-four copies of the same latitude keep the device at one place long enough to
        // settle. The last value returned is the stop the arrival must point at.
        val stop = at(*DoubleArray(84) { north(24) }).last()
        assertEquals(listOf(EventType.still, EventType.arrival), types().takeLast(2))
        // The still event is the second-to-last one published, and the store holds exactly one
        // still row, under that event's id.
        assertEquals(listOf(events[events.size - 2].eventUuid), stored("SELECT id FROM movement_events WHERE event_type = 'still'"))
        assertArrivedAt(stop)
    }
}

/** ArrivalTracker and the rule all arrival detectors keep: no second arrival after an arrival. */
@RunWith(RobolectricTestRunner::class)
class ArrivalTrackerTest : TripTest() {
    @Test
    fun arrivalAlarmGivesOneArrivalAtTheLastFixAndNothingMoreWhileStaying() {
        val here = at(north(0), north(0)).last()
        // Two fixes at one place are enough to schedule an alarm. This checks that the next alarm
        // due carries the arrival action before the test fires it by hand.
        val alarm = shadowOf(Host.app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertEquals(Constants.ACTION_ARRIVAL_ALARM, shadowOf(alarm.operation).savedIntent.action)
        Host.fireAlarm(Constants.ACTION_ARRIVAL_ALARM)
        assertArrivedAt(here)
        // A second alarm and 120 more fixes at the same place must leave the arrival unchanged, so
        // assertArrivedAt still sees the arrival at the first place.
        Host.fireAlarm(Constants.ACTION_ARRIVAL_ALARM)
        at(*DoubleArray(120) { north(0) })
        assertArrivedAt(here)
    }
}

/** The arrival detectors' fence rule: an arrival with no location, as ArrivalMonitor may publish before any fix, adds no fence and stops none. */
@RunWith(RobolectricTestRunner::class)
class ArrivalFenceTest : TripTest() {
    @Test
    fun anArrivalWithNoLocationLeavesTheNextArrivalItsFence() {
        // Publishing straight through an EventPublisher, not through the detectors, isolates the
        // fence rule from detection.
        EventPublisher().publish(MovementEvent(eventType = EventType.arrival, location = null))
        assertTrue(AppService.locationService.getFences().isEmpty())
        EventPublisher().publish(MovementEvent(eventType = EventType.departure, location = null))
        val arrival = arrive()
        // After the departure with no location, the next real arrival gets exactly one fence,
        // centred on its own coordinate.
        assertEquals(arrival.location!!.toCoordinate(), AppService.locationService.getFences().single().center)
    }
}

/** MovementTracker's rule: the first event after a start continues the open stored event of its type. */
@RunWith(RobolectricTestRunner::class)
class OpenEventTest : TripTest() {
    @Test
    fun anArrivalContinuesTheOpenArrivalStoredBeforeTheStart() {
        val open = MovementEvent(eventType = EventType.arrival, location = LocationData(latitude = north(0), longitude = 13.41234))
        // The location is saved before the event so that the stored event row can refer to it.
        RoomMovementStore.saveLocation(open.location!!)
        RoomMovementStore.movementEvent(open)
        arrive()
        // One arrival row, carrying the pre-start event's id, shows the new arrival was merged
        // into it instead of being stored beside it.
        assertEquals(listOf(open.eventUuid), stored("SELECT id FROM movement_events WHERE event_type = 'arrival'"))
    }
}

/** ArrivalMonitor: activity results turn updates off in a vehicle, on when still; the stay gives an arrival. */
@RunWith(RobolectricTestRunner::class)
class ArrivalMonitorTest : TripTest(departureTracker = false) {
    @Test
    fun vehicleResultsStopUpdatesStillResultsRestartThemAndTheStayGivesAnArrival() {
        at(north(0))
        // Three vehicle results in a row switch updates off. The STILL results then switch them
        // back on, which the next fix confirms.
        repeat(3) { Host.deliverActivity(DetectedActivity.IN_VEHICLE) }
        assertEquals(ActivityState.idle, state)
        repeat(3) { Host.deliverActivity(DetectedActivity.STILL) }
        val here = at(north(1)).single()
        assertEquals(ActivityState.active, state)
        // Advancing Rx time by a minute with no further fix lets the stay end in an arrival at
        // that fix.
        Host.advance(60_000)
        assertArrivedAt(here)
    }
}

/*
 * Covers how a departure follows an arrival. It tests a geofence exit in DepartureMonitor,
 * activity results and fixes in DepartureTracker and DepartureDetector, and a stop and restart.
 * Each test first arrives through the TripTest harness, then feeds exits, activity results or
 * fixes through Host. It asserts on the published events, the fences and whether location updates
 * are on.
 */
package caldevex.sdk

import com.google.android.gms.location.DetectedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import caldevex.sdk.services.ActivityState
import caldevex.sdk.services.AppService

/** DepartureMonitor: leaving the arrival's geofence gives one departure from the arrival's place. */
@RunWith(RobolectricTestRunner::class)
class DepartureMonitorTest : TripTest() {
    @Test
    fun geofenceExitGivesOneDepartureAndRestartsUpdates() {
        val arrival = arrive()
        val fence = AppService.locationService.getFences().single().identifier
        val away = Host.fix(north(4), 13.41234, time)
        // An exit whose triggering fix has an accuracy of 401 is ignored, so the last event is
        // still the arrival.
        Host.deliverGeofenceExit(fence, Host.fix(north(4), 13.41234, time, accuracy = 401f))
        assertEquals(EventType.arrival, events.last().eventType)
        Host.deliverGeofenceExit(fence, away)
        // The same exit delivered twice still yields a single departure.
        Host.deliverGeofenceExit(fence, away)
        assertDeparted(arrival)
        // The departure removes the arrival's fence, and the next fix finds updates running again.
        assertTrue(AppService.locationService.getFences().isEmpty())
        at(north(4))
        assertEquals(ActivityState.active, state)
    }
}

/** After a departure, a stop and a start give the new detectors only the departure, and each fix is fed once. */
@RunWith(RobolectricTestRunner::class)
class RestartAfterDepartureTest : TripTest() {
    @Test
    fun afterStopAndStartOnlyTheDepartureReachesTheNewDetectorsAndEachFixFeedsOnce() {
        arrive()
        Host.deliverGeofenceExit(AppService.locationService.getFences().single().identifier, Host.fix(north(4), 13.41234, time))
        CaldeVex.stop()
        startTracking()
        // The restarted detectors see only the departure, so no fence is set for the old arrival.
        assertTrue(AppService.locationService.getFences().isEmpty())
        val fix = at(north(5)).single()
        assertEquals(ActivityState.active, state)
        // Exactly one value in the raw location subject has this fix's latitude, so a restart must
        // not leave a second feed that repeats each fix.
        assertEquals(1, AppService.locationService.rawLocationSubject.values.count { (it as LocationData).latitude == fix.latitude })
    }
}

/** DepartureTracker and DepartureDetector: after an arrival, moving results restart updates and the drive gives one departure. */
@RunWith(RobolectricTestRunner::class)
class DepartureDetectorTest : TripTest() {
    @Test
    fun movingResultsRestartUpdatesAndMovementGivesOneDeparture() {
        val arrival = arrive()
        // Three confident walking results after the arrival switch updates back on, and the next
        // fix shows it.
        repeat(3) { Host.deliverActivity(DetectedActivity.WALKING) }
        travel(1, from = 1)
        assertEquals(ActivityState.active, state)
        // Further movement away from the arrival place then publishes a single departure from it.
        travel(7, from = 2)
        assertDeparted(arrival)
    }
}

/** DepartureTracker's rules: three confident moving results restart updates; with no departure in 46 s they stop again. */
@RunWith(RobolectricTestRunner::class)
class DepartureTrackerTest : TripTest() {
    @Test
    fun onlyThreeConfidentMovingResultsRestartUpdatesUntilTheTimerEnds() {
        arrive()
        // Two confident moving results come first, then a moving result at confidence 69 and a
        // STILL at 70. Neither of the last two counts, so updates stay off.
        Host.deliverActivity(DetectedActivity.WALKING)
        Host.deliverActivity(DetectedActivity.IN_VEHICLE)
        Host.deliverActivity(DetectedActivity.ON_FOOT, 69)
        Host.deliverActivity(DetectedActivity.STILL, 70)
        at(north(0))
        assertEquals(ActivityState.idle, state)
        // The third confident moving result switches updates on, which the next fix shows.
        Host.deliverActivity(DetectedActivity.ON_FOOT)
        at(north(0))
        assertEquals(ActivityState.active, state)
        // With no departure, the timer ends and updates go back off, while the arrival stays the
        // last event.
        Host.advance(41_000)
        assertEquals(ActivityState.idle, state)
        assertEquals(EventType.arrival, events.last().eventType)
    }
}

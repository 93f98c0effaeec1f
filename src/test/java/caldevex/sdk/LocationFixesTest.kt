/*
 * Feeds fixes through TripTest.at and reads the stored tables back by SQL, checking both which
 * rows a fix makes and which fixes are kept out of waypoint visits.
 */
package caldevex.sdk

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Fixes handed to LocationIntentService are stored as locations, waypoints and visits. */
@RunWith(RobolectricTestRunner::class)
class LocationFixesTest : TripTest() {
    @Test
    fun fixesAreStoredWithAVisitPerNewWaypointAtEachAccuracy() {
        // 2 m, then 33 m north: a new 10 m waypoint, the same 100 m and 1 km ones.
        at(52.52311, 52.52313, 52.52341)
        assertEquals(3, stored("SELECT id FROM locations").size)
        // Longitude 13.41234 gives 13.4123, 13.412 and 13.41 at four, three and two decimals.
        // 52.52311 gives 52.5231, 52.523 and 52.52, which makes three waypoints. 52.52313 adds
        // none. 52.52341 adds only 52.5234, because its three- and two-decimal roundings are
        // unchanged.
        assertEquals(listOf("52.52,13.41", "52.523,13.412", "52.5231,13.4123", "52.5234,13.4123"),
                stored("SELECT id FROM waypoints ORDER BY id"))
        assertEquals(listOf("52.52,13.41", "52.523,13.412", "52.5231,13.4123", "52.5234,13.4123"),
                stored("SELECT waypoint FROM waypoint_visits ORDER BY waypoint"))
    }
}

/** The filters on fixes handed to LocationIntentService: only today's fixes, in order, with a usable accuracy, make waypoint visits. */
@RunWith(RobolectricTestRunner::class)
class LocationFilterTest : TripTest() {
    @Test
    fun staleInaccurateAndOutOfOrderFixesAreStoredButMakeNoVisit() {
        // The fixes below use this latitude to differ from the one visit at 52.52311.
        val elsewhere = 52.52341
        Host.deliverLocations(Host.fix(elsewhere, 13.41234, time - 24 * 3600_000))
        at(52.52311)
        Host.deliverLocations(Host.fix(elsewhere, 13.41234, time - 60_000))
        Host.deliverLocations(Host.fix(elsewhere, 13.41234, time, accuracy = 1001f))
        Host.advance(5_000)
        assertEquals(4, stored("SELECT id FROM locations").size)
        // The LIKE pattern keeps only ids with exactly four decimals before the comma, the 10 m
        // waypoints. Yesterday's, the older and the 1001 m fixes at 52.52341 added none, so only
        // 52.5231 shows.
        assertEquals(listOf("52.5231,13.4123"), stored("SELECT waypoint FROM waypoint_visits WHERE waypoint LIKE '%.____,%'"))
        // A fresh, in-order, accurate fix at the same place now does make the visit.
        at(elsewhere)
        assertEquals(listOf("52.5231,13.4123", "52.5234,13.4123"),
                stored("SELECT waypoint FROM waypoint_visits WHERE waypoint LIKE '%.____,%' ORDER BY timestamp"))
    }
}

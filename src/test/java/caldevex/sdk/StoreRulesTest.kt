/*
 * Each test builds values directly, with no server and no tracking run, and sends them through a
 * conversion and back. A date goes through its ISO string and JSONObject.parseDate, a coordinate
 * through rounding, an event through its database row and JSON, and a Robolectric sensor event
 * through its map. The shared LocationData is built with different horizontal and vertical
 * accuracies, 5 and 3, so a swap between those fields would show.
 */
package caldevex.sdk

import android.hardware.Sensor
import android.location.Location
import android.os.SystemClock
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.util.Date

/** The rules the stored history rests on: dates, the accuracy grid, a location's key, the event's row and its upload form, sensor rows. */
@RunWith(RobolectricTestRunner::class)
class StoreRulesTest {
    private val at = LocationData(latitude = 52.123456, longitude = 13.987654, horizontalAccuracy = 5.0, verticalAccuracy = 3.0)

    @Test
    fun datesWrittenByTheHelpersAreReadBackAndTodayIsTheWallClockDay() {
        // The time has non-zero milliseconds, 123, so an equal Date back from each of the three
        // writers shows the milliseconds survive.
        val date = Date(1525434310123)
        val json = JSONObject().put("a", toIsoString(date)).put("b", date.toIsoString()).put("c", DateUtils.toIsoString(date))
                .put("e", "").put("f", JSONObject.NULL)
        // Key d is absent, e is an empty string and f is JSON null; all three must parse to null
        // rather than throw.
        assertEquals(listOf(date, date, date, null, null, null),
                listOf(json.parseDate("a"), json.parseDate("b"), json.parseDate("c"), json.parseDate("d"), json.parseDate("e"), json.parseDate("f")))
        // A time exactly 24 h back must not count as today.
        assertEquals(listOf(true, false), listOf(isToday(Date()), isToday(Date(System.currentTimeMillis() - 86_400_000))))
    }

    @Test
    fun coordinatesSnapToTheGridOfTheirAccuracyLevel() {
        val fix = Location("fused").apply { latitude = at.latitude; longitude = at.longitude }
        // At four decimals 52.123456 becomes 52.1235 and 13.987654 becomes 13.9877. Three decimals
        // give 52.123 and 13.988, and two give 52.12 and 13.99. The android Location path must
        // round the same way as LocationData.
        assertEquals(LatLng(52.1235, 13.9877), at.toRoundedCoordinate(AccuracyLevel.tenMeters))
        assertEquals(LatLng(52.123, 13.988), fix.toRoundedLatLng(AccuracyLevel.hundredMeters))
        assertEquals(LatLng(52.12, 13.99), at.toRoundedCoordinate(AccuracyLevel.kilometer))
    }

    @Test
    fun locationsAndRowsAtOneSpotAreOneKey() {
        // Same coordinates with another id and timestamp: each set must collapse to one element,
        // so equals and hashCode go by place, not by id or time.
        val again = at.copy(id = "other", timestamp = Date(0))
        assertEquals(listOf(1, 1), listOf(hashSetOf(at, again).size, hashSetOf(LocationEntity(at), LocationEntity(again)).size))
    }

    @Test
    fun anEventKeepsItsFieldsThroughItsRowAndSendsBothAccuracies() {
        val event = MovementEvent(start = Date(1000), end = Date(2000), eventType = EventType.arrival, location = at,
                previous = "p", syncedAt = Date(3000), meta = hashMapOf("k" to "v"), createdAt = Date(4000))
        val back = MovementEvent(MovementEventEntity(event))
        // Fields are compared one by one, and the location only by id, so this holds however the
        // row rebuilds the LocationData.
        assertEquals(listOf(event.eventUuid, Date(1000), Date(2000), EventType.arrival, at.id, "p", Date(3000), event.meta, Date(4000)),
                listOf(back.eventUuid, back.startTime, back.endTime, back.eventType, back.location!!.id, back.previousId, back.syncedAt, back.meta, back.createdAt))
        val json = event.toJsonElement().asJsonObject
        assertEquals(listOf(5.0, 3.0), listOf(json["event_gps_accuracy"].asDouble, json["event_gps_vertical_accuracy"].asDouble))
        assertEquals(EventFeedbackType.deliveredLate, EventFeedbackType.fromValue(MovementEvent.deliveredLateType))
    }

    @Test
    fun sensorRowsKeepEachAxisAndTheReadingsWallClockTime() {
        // Readings are stamped with elapsedRealtimeNanos, the time since boot, so the check below
        // passes only if toSensorMap and toMap turn that into wall-clock time within a minute of
        // now.
        fun reading(type: Int, vararg values: Float) = SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type))
                .setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build()
        val orientation = reading(Sensor.TYPE_ORIENTATION, 10f, 20f, 30f).toSensorMap()
        // Values come back as strings of the floats, in sensor order: the first is azimuth, the
        // second pitch.
        assertEquals(listOf("10.0", "20.0"), listOf(orientation[MotionKeys.accessor.azimuthKey], orientation[MotionKeys.accessor.pitchKey]))
        for (time in listOf(orientation[MotionKeys.accessor.timeKey], reading(Sensor.TYPE_PRESSURE, 1000f).toMap()[MotionKeys.timeKey]))
            assertTrue(Math.abs(JSONObject().put("t", time).parseDate("t")!!.time - System.currentTimeMillis()) < 60_000)
    }
}

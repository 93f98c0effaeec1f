/*
 * Runs the SDK end to end under Robolectric against a local ApiServer. It brings the host app up,
 * then replays each row of track.csv after moving the fake clock to that row's second, printing
 * every published event as it changes. Afterwards it waits for an upload to the events path and
 * prints what the Room store holds and every request the server saw. main runs this test through
 * JUnitCore and turns the result into the exit status.
 */
package caldevex.example

import com.google.android.gms.location.DetectedActivity
import java.util.Calendar
import java.util.Date
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import caldevex.sdk.Host
import caldevex.sdk.MovementEvent
import caldevex.sdk.baseUrl
import caldevex.sdk.services.AppService
import caldevex.sdk.shared.RoomMovementStore
import caldevex.stubs.ApiServer

/**
 * The host's part under Robolectric: runs the host app, then hands the SDK's services the sample
 * track as Play services, the AlarmManager and the JobScheduler would, against the local server,
 * and prints what came out.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {

    @Test
    fun run() {
        // Second of the last row handled. Each row moves the clock by its gap from this value, and
        // the event printer reads it to label its output.
        var second = 0L
        ApiServer(0).start().use { server ->
            baseUrl = server.url()
            Host.setUp()
            Host.grantLocation()
            HostApp(Host.app).onCreate()
            AppService.instance.eventPublisher.events.distinctUntilChanged().subscribe { println("second $second: event published: ${describe(it)}") }

            // Blank lines and lines starting with # are dropped. A track.csv resource that cannot
            // be found throws at the !!.
            val track = javaClass.getResource("/track.csv")!!.readText().lines().filter { it.isNotBlank() && !it.startsWith("#") }
            // Fix times from today's noon: the SDK keeps only fixes from today.
            val start = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 12) }.timeInMillis
            for (line in track) {
                // Two empty strings are appended so rows with two or three fields still fill all
                // four names: "30,alarm" gives at 30, what alarm, and a and b empty. A row with a
                // single field is still one short and throws here.
                val (at, what, a, b) = (line.split(',') + listOf("", "")).take(4)
                // Rows have to be in ascending time: a row at second 45 after one at 30 moves the
                // clock 15000 ms, while an earlier second would give a negative amount.
                Host.advance((at.toLong() - second) * 1000)
                second = at.toLong()
                if (what != "fix") println("second $at: $what $a $b".trimEnd())
                when (what) {
                    "fix" -> Host.deliverLocations(Host.fix(a.toDouble(), b.toDouble(), start + second * 1000))
                    "activity" -> Host.deliverActivity(if (a == "STILL") DetectedActivity.STILL else DetectedActivity.WALKING)
                    "alarm" -> Host.fireAlarm("ACTION_ARRIVAL_ALARM.")
                    "exit" -> Host.deliverGeofenceExit(AppService.locationService.getFences().lastOrNull()?.identifier ?: "none",
                            Host.fix(a.toDouble(), b.toDouble(), start + second * 1000))
                    "job" -> Host.runJob(a.toInt())
                }
            }
            Host.advance(60000)
            server.awaitRequests(ApiServer.EVENTS_PATH, 1, 5000)

            val until = Date(start + 24 * 3600000L)
            println("\nstored locations: ${RoomMovementStore.allLocations(Date(0), until).blockingFirst().locations.size}")
            println("stored waypoint visits: ${RoomMovementStore.allVisits(Date(0), until).blockingFirst().visits.size}")
            println("stored movement events:")
            RoomMovementStore.movementEvents(Date(0), until).blockingFirst().forEach { println("  ${describe(it)}") }
            println("\nrequests the server received:")
            server.requests().forEach { println("  ${it.method} ${it.path} ${it.body.take(300)}") }
        }
    }

    private fun describe(event: MovementEvent) = "${event.eventType} at ${event.location?.toCoordinate()}"
}

fun main() {
    val result = JUnitCore.runClasses(ExampleRun::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

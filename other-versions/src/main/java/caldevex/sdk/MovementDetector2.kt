/*
 * Produces a motion signal from waypoints at hundred-meter accuracy. Each waypoint is appended to
 * a sliding window of four. A full window that differs from the previous one and spans at least
 * one step diagonal yields true. The stream opens with true and never emits false.
 */
package caldevex.sdk

import android.location.Location
import io.reactivex.Observable
import caldevex.sdk.protocols.MotionStateSource
import caldevex.sdk.services.LocationService
import kotlin.math.pow
import kotlin.math.sqrt

class MovementDetector2(val locationService: LocationService) : MotionStateSource {

    object SampleExtractor {
        fun getSample(it: MovementEvent2): Waypoint {
            return it.waypoint
        }
    }

    object SampleWindowAccumulator {
        // Keeps only the last four waypoints
        fun appendWindow(previous: ArrayList<Waypoint>, current: Waypoint): ArrayList<Waypoint> {
            // The accumulator is mutated in place. Until it holds four items the same list is
            // returned, and those shorter windows are removed by FullWindowFilter.
            previous.add(current)
            // Once four or more items are present, each call returns a fresh list of the last
            // four. Adding a fifth waypoint keeps indices 1..4.
            if (previous.size >= 4) {
                try {
                    val sub = arrayListOf<Waypoint>()
                    (previous.size - 4..previous.size - 1).forEach { sub.add(previous[it]) }
                    return sub
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return previous
        }
    }

    object FullWindowFilter {
        fun isWindowFull(it: ArrayList<Waypoint>): Boolean {
            return it.size == 4
        }
    }

    object WindowEqualityChecker {
        /**
         * Returns true when every element of a is found in b by equals. distinctUntilChanged then
         * drops the window as a repeat.
         */
        fun isSameWindow(a: ArrayList<Waypoint>, b: ArrayList<Waypoint>): Boolean {
            var equal = true

            a.forEach {
                if (!b.contains(it)) {
                    equal = false
                }
            }

            return equal
        }
    }

    object DistanceThresholdFilter {
        // Passes when the first and last waypoint lie farther apart than the diagonal of one accuracy step
        fun isDistanceExceeded(it: ArrayList<Waypoint>): Boolean {
            // Only the first waypoint's accuracy is used. A degreeStep of 100 gives sqrt(20000) ≈
            // 141.42, which rounds to 141 and is compared with distanceTo's metres.
            val distanceToTravel = Math.round(sqrt(2 * (it[0].accuracy.degreeStep.pow(2))))
            // Only latitude and longitude are set, which is all distanceTo needs here.
            val start = Location("gps").apply {
                latitude = it.first().coordinate.latitude
                longitude = it.first().coordinate.longitude
            }
            val end = Location("gps").apply {
                latitude = it.last().coordinate.latitude
                longitude = it.last().coordinate.longitude
            }

            return start.distanceTo(end) >= distanceToTravel
        }
    }

    object ConstantTrueMapper {
        fun alwaysTrue(list: ArrayList<Waypoint>): Boolean {
            return true
        }
    }

    override fun observeMoving(): Observable<Boolean> {
        return locationService
                .observeWaypoints(AccuracyLevel.hundredMeters)
                .map(SampleExtractor::getSample)
                .scan(arrayListOf(), SampleWindowAccumulator::appendWindow)
                .filter(FullWindowFilter::isWindowFull)
                .distinctUntilChanged(WindowEqualityChecker::isSameWindow)
                .filter(DistanceThresholdFilter::isDistanceExceeded)
                .map(ConstantTrueMapper::alwaysTrue)
                .startWith(true)
    }

}

/*
 * Appends each new activity to the caller's list and returns a three-entry window of the latest
 * activities. The caller's list keeps every appended activity, and lists shorter than three come
 * back as the same object.
 */
package caldevex.sdk

import com.google.android.gms.location.DetectedActivity
import com.orhanobut.logger.Logger

internal object ActivityWindowAccumulator {
    fun accumulateLastThree(previous: ArrayList<DetectedActivity>, current: DetectedActivity): ArrayList<DetectedActivity> {

        Logger.v("ActivityRecognitionArrivalDetector activity:" + current)
        previous.add(current)
        val lastThree = 3

        // With five entries after the add, indices 2..4 are copied into a new list; the caller's
        // list still holds all five.
        if (previous.size >= lastThree)
            try {
                return (previous.size - lastThree..previous.size - 1).mapTo(ArrayList<DetectedActivity>()) { previous[it] }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        return previous
    }
}

/*
 * Keeps a location only when its horizontal accuracy lies in the closed range 0 to 1000, and logs
 * each rejection.
 */
package caldevex.sdk.services

import com.orhanobut.logger.Logger
import io.reactivex.functions.Predicate
import caldevex.sdk.LocationData

internal object AccuracyRangePredicate : Predicate<LocationData> {

    override fun test(t: LocationData): Boolean {
        val maxAccuracy = 1000
        // Both ends count, so 1000.0 passes while 1000.5 and -1.0 fail.
        val valid = (0.0..maxAccuracy.toDouble()).contains(t.horizontalAccuracy)
        if (!valid) {
            Logger.w("Location quality too poor. horizontalAccuracy > " + maxAccuracy + " (" + t.horizontalAccuracy + ')')
        }
        return valid
    }

}

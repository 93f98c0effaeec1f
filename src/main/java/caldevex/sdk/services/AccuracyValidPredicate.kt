/*
 * Rejects a location whose horizontal accuracy is negative and logs a warning for it.
 */
package caldevex.sdk.services

import com.orhanobut.logger.Logger
import io.reactivex.functions.Predicate
import caldevex.sdk.LocationData

internal object AccuracyValidPredicate : Predicate<LocationData> {

    override fun test(t: LocationData): Boolean {
        // Zero passes, so a reading reporting exactly 0 accuracy is kept.
        val valid = t.horizontalAccuracy >= 0
        if (!valid) {
            Logger.w("Invalid location. horizontalAccuracy < 0 (" + t.horizontalAccuracy +  ')')
        }
        return valid
    }

}

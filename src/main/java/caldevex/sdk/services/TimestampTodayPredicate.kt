/*
 * Passes a location only when isToday accepts its timestamp, and logs a warning with that
 * timestamp for each rejected one.
 */
package caldevex.sdk.services

import com.orhanobut.logger.Logger
import io.reactivex.functions.Predicate
import caldevex.sdk.LocationData
import caldevex.sdk.isToday

internal object TimestampTodayPredicate : Predicate<LocationData> {

    override fun test(t: LocationData): Boolean {
        val valid = isToday(t.timestamp)
        if (!valid) {
            Logger.w("Location timestamp invalid. timestamp.isToday == false (" + t.timestamp + ')')
        }
        return valid
    }

}

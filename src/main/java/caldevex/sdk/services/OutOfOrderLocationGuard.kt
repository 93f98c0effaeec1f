/*
 * Scan step that never lets the emitted location go back in time: an older reading is logged and
 * the previous one is emitted instead.
 */
package caldevex.sdk.services

import com.google.gson.Gson
import com.orhanobut.logger.Logger
import io.reactivex.functions.BiFunction
import caldevex.sdk.LocationData

internal object OutOfOrderLocationGuard : BiFunction<LocationData, LocationData, LocationData> {

    /**
     * Example: last at 100 and current at 90 returns last again, a repeat; equal timestamps return
     * current.
     */
    override fun apply(last: LocationData, current: LocationData): LocationData {
        if (last == null) {
            return current;
        } else if (current.timestamp < last.timestamp) {
            Logger.v("Out of order locations")
            Logger.v(Gson().toJson(last))
            Logger.v(Gson().toJson(current))
            return last;
        } else {
            return current
        }

    }

}

/*
 * Start and end dates, printed as Times(start=..., end=...).
 */
package caldevex.sdk

import java.util.Date

data class TripTimes(var start: Date, var end: Date) {
    override fun toString(): String {
        return "Times(start=$start, end=$end)"
    }

}

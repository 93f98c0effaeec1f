/*
 * Turns dates into the SDK's ISO-style text and tests whether a date is today. Each call builds a
 * new SimpleDateFormat, so no formatter instance is shared between threads.
 */
package caldevex.sdk

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats in Constants.DATE_FORMAT (local time with its offset, e.g. 2018-05-04T13:45:10.123+0200),
 * the form JSONObject.parseDate reads back.
 */
fun toIsoString(date: Date): String {
  return SimpleDateFormat(Constants.DATE_FORMAT, Locale.US).format(date)
}

@JvmName("dateToIsoString")
fun Date.toIsoString(): String = toIsoString(this)

object DateUtils {
  fun toIsoString(date: Date): String = caldevex.sdk.toIsoString(date)
}

/**
 * True when the date falls on the current calendar day (wall clock) in the device's time zone.
 */
fun isToday(date: Date): Boolean =
    SimpleDateFormat("yyyyMMdd", Locale.US).let { it.format(date) == it.format(Date()) }

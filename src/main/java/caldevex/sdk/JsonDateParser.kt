package caldevex.sdk

import android.text.TextUtils
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

fun JSONObject.parseDate(start: String): Date? {
  val sDate = optString(start)
  // Only an absent key gives null. A present empty string reaches parse, which throws.
  if (!has(start) && TextUtils.isEmpty(sDate)) return null
  val input = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
  return input.parse(sDate)
}

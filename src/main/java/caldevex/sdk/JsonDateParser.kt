package caldevex.sdk

import android.text.TextUtils
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

fun JSONObject.parseDate(start: String): Date? {
  val sDate = optString(start)
  // An absent key, a JSON null or an empty string gives null.
  if (isNull(start) || TextUtils.isEmpty(sDate)) return null
  val input = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
  return input.parse(sDate)
}

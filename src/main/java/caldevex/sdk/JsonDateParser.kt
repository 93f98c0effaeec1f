package caldevex.sdk

import android.text.TextUtils
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

fun JSONObject.parseDate(key: String): Date? {
  val sDate = optString(key)
  // An absent key, a JSON null or an empty string gives null.
  if (isNull(key) || TextUtils.isEmpty(sDate)) return null
  val input = SimpleDateFormat(Constants.DATE_FORMAT)
  return input.parse(sDate)
}

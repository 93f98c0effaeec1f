package caldevex.sdk

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.os.SystemClock
import java.util.Date

/**
 * A time entry is always set. Only pressure events add a pressure value.
 */
fun SensorEvent.toMap(): Map<String, String?> {
    val outMap = HashMap<String, String?>()
    // The event's timestamp is nanoseconds on the elapsedRealtimeNanos clock; the entry holds wall-clock time.
    outMap[MotionKeys.timeKey] = toIsoString(Date(System.currentTimeMillis() + (timestamp - SystemClock.elapsedRealtimeNanos()) / 1_000_000))
    // other sensor types add nothing
    when (this.sensor.type) {
        Sensor.TYPE_PRESSURE -> {
            // An empty values array gives null, which is written as "null".
            outMap[BarometerKeys.pressureKey] = values.getOrNull(0)?.toString()
        }
        else -> {
        }
    }
    return outMap
}

/*
 * Flattens an Android SensorEvent into a string map keyed by MotionKeys names, which SensorPayload
 * later joins into one delimited row. Every map gets a wall-clock timestamp. The other keys depend
 * on the sensor type, and an unhandled type yields only the timestamp. Each sensor writes to its
 * own axis keys, so maps from different sensors can be merged without overwriting each other.
 */
@file:JvmName("SensorMapper")

package caldevex.sdk

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.os.SystemClock

import java.util.Date
import java.util.HashMap

/**
 * Values are stored as strings, and a missing array element stores null rather than throwing,
 * through getOrNull.
 */
fun SensorEvent.toSensorMap(): Map<String?, String?> {
    // The timestamp shifts "now" by the event's age. For example, an event at 5_000_000_000 ns
    // when elapsedRealtimeNanos is 5_200_000_000 gives -200_000_000 / 1_000_000 = -200 ms, so 200
    // ms before the current wall time.
    val sensorMap = HashMap<String?, String?>()

    // Timestamp of the reading: nanoseconds on the elapsedRealtimeNanos clock, taken to the wall clock
    sensorMap[MotionKeys.accessor.timeKey] =
        DateUtils.toIsoString(Date(System.currentTimeMillis() + (timestamp - SystemClock.elapsedRealtimeNanos()) / 1_000_000))

    when (sensor.type) {

        // magneticFieldAccuracyKey is never set here, so that column stays empty for maps built
        // from a SensorEvent.
        Sensor.TYPE_MAGNETIC_FIELD -> {
            sensorMap[MotionKeys.accessor.magneticFieldXKey] = values.getOrNull(0)?.toString()
            sensorMap[MotionKeys.accessor.magneticFieldYKey] = values.getOrNull(1)?.toString()
            sensorMap[MotionKeys.accessor.magneticFieldZKey] = values.getOrNull(2)?.toString()
        }

        // Android orders orientation values as azimuth, pitch, roll, matching the keys below.
        Sensor.TYPE_ORIENTATION -> {
            sensorMap[MotionKeys.accessor.azimuthKey] = values.getOrNull(0)?.toString()
            sensorMap[MotionKeys.accessor.pitchKey] = values.getOrNull(1)?.toString()
            sensorMap[MotionKeys.accessor.rollKey] = values.getOrNull(2)?.toString()
        }

        Sensor.TYPE_GYROSCOPE -> {
            sensorMap[MotionKeys.accessor.rotationXKey] = values.getOrNull(0)?.toString()
            sensorMap[MotionKeys.accessor.rotationYKey] = values.getOrNull(1)?.toString()
            sensorMap[MotionKeys.accessor.rotationZKey] = values.getOrNull(2)?.toString()
        }

        Sensor.TYPE_GRAVITY -> {
            sensorMap[MotionKeys.accessor.gravityXKey] = values.getOrNull(0)?.toString()
            sensorMap[MotionKeys.accessor.gravityYKey] = values.getOrNull(1)?.toString()
            sensorMap[MotionKeys.accessor.gravityZKey] = values.getOrNull(2)?.toString()
        }

        Sensor.TYPE_LINEAR_ACCELERATION -> {
            sensorMap[MotionKeys.accessor.accelerationXKey] = values.getOrNull(0)?.toString()
            sensorMap[MotionKeys.accessor.accelerationYKey] = values.getOrNull(1)?.toString()
            sensorMap[MotionKeys.accessor.accelerationZKey] = values.getOrNull(2)?.toString()
        }

        // values[3] is the scalar part of the rotation vector, stored under rotationVectorCosKey.
        Sensor.TYPE_ROTATION_VECTOR -> {
            sensorMap[MotionKeys.accessor.rotationVectorXKey] = values.getOrNull(0)?.toString()
            sensorMap[MotionKeys.accessor.rotationVectorYKey] = values.getOrNull(1)?.toString()
            sensorMap[MotionKeys.accessor.rotationVectorZKey] = values.getOrNull(2)?.toString()
            sensorMap[MotionKeys.accessor.rotationVectorCosKey] = values.getOrNull(3)?.toString()
        }
    }

    return sensorMap
}

/*
 * Holds one flattened sensor reading and renders it as a fixed 21-column delimited row: time,
 * acceleration, rotation, orientation, gravity, magnetic field with accuracy, and rotation vector.
 * The map comes either from a SensorEvent through toSensorMap or ready-made from the caller, and
 * join reads it by MotionKeys names.
 */
package caldevex.sdk

import android.hardware.SensorEvent

class SensorPayload() : SensorRecordBase() {

     /**
      * Set only by the secondary constructors; with the bare primary constructor it stays unset
      * and join throws UninitializedPropertyAccessException.
      */
     private lateinit  var sensorsMap: Map<String?, String?>

    constructor(sensorEvent: SensorEvent) : this() {
        this.sensorsMap = sensorEvent.toSensorMap()
    }

    constructor(map: Map<String?, String?>) : this() {
        this.sensorsMap = map
    }

    /**
     * Returns CSV string of the record.
     */
    override fun join(separator: String): String {
        // Absent or null keys become empty fields, so every row has 21 columns; pitch precedes
        // azimuth and the cos part precedes rotation-vector X/Y/Z.
        val stringList = listOf(
            sensorsMap[MotionKeys.accessor.timeKey] ?: "",
            sensorsMap[MotionKeys.accessor.accelerationXKey] ?: "",
            sensorsMap[MotionKeys.accessor.accelerationYKey] ?: "",
            sensorsMap[MotionKeys.accessor.accelerationZKey] ?: "",
            sensorsMap[MotionKeys.accessor.rotationXKey] ?: "",
            sensorsMap[MotionKeys.accessor.rotationYKey] ?: "",
            sensorsMap[MotionKeys.accessor.rotationZKey] ?: "",
            sensorsMap[MotionKeys.accessor.pitchKey] ?: "",
            sensorsMap[MotionKeys.accessor.azimuthKey] ?: "",
            sensorsMap[MotionKeys.accessor.rollKey] ?: "",
            sensorsMap[MotionKeys.accessor.gravityXKey] ?: "",
            sensorsMap[MotionKeys.accessor.gravityYKey] ?: "",
            sensorsMap[MotionKeys.accessor.gravityZKey] ?: "",
            sensorsMap[MotionKeys.accessor.magneticFieldXKey] ?: "",
            sensorsMap[MotionKeys.accessor.magneticFieldYKey] ?: "",
            sensorsMap[MotionKeys.accessor.magneticFieldZKey] ?: "",
            sensorsMap[MotionKeys.accessor.magneticFieldAccuracyKey] ?: "",
            sensorsMap[MotionKeys.accessor.rotationVectorCosKey] ?: "",
            sensorsMap[MotionKeys.accessor.rotationVectorXKey] ?: "",
            sensorsMap[MotionKeys.accessor.rotationVectorYKey] ?: "",
            sensorsMap[MotionKeys.accessor.rotationVectorZKey] ?: ""
        )
        // With separator ",", a gyroscope-only map gives the time, three empty fields, the three
        // rotation values, then 14 empty fields.
        return stringList.joinToString(separator = separator)
    }
}

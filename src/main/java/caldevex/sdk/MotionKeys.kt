/*
 * Builds the header row for motion sensor CSV output: join lists twenty-one column names, in this
 * order: time, acceleration, rotation, orientation angles, gravity, magnetic field with its
 * accuracy, and rotation vector. The order of the list in join decides the columns, not the order
 * of declaration. pitchKey is declared before azimuth and roll but is emitted after them.
 */
package caldevex.sdk

class MotionKeys: SensorRecordBase() {


    override fun join(separator: String): String {
        // Example with separator ",": the output starts
        // "time,acceleration_x,acceleration_y,acceleration_z" and holds twenty-one names joined by
        // twenty commas.
        return listOf(
            timeKey,
            accelerationXKey,
            accelerationYKey,
            accelerationZKey,
            rotationXKey,
            rotationYKey,
            rotationZKey,
            azimuthKey,
            rollKey,
            pitchKey,
            gravityXKey,
            gravityYKey,
            gravityZKey,
            magneticFieldXKey,
            magneticFieldYKey,
            magneticFieldZKey,
            magneticFieldAccuracyKey,
            rotationVectorCosKey,
            rotationVectorXKey,
            rotationVectorYKey,
            rotationVectorZKey
        ).joinToString(separator)
    }

    /**
     * These names are mutable vars, so reassigning one changes every later header.
     */
    companion object accessor {
        var timeKey = "time"
        var accelerationXKey = "acceleration_x"
        var accelerationYKey = "acceleration_y"
        var accelerationZKey = "acceleration_z"
        var rotationXKey = "rotation_x"
        var rotationYKey = "rotation_y"
        var rotationZKey = "rotation_z"
        var pitchKey = "pitch"
        var azimuthKey = "azimuth"
        var rollKey = "roll"
        var gravityXKey = "gravity_x"
        var gravityYKey = "gravity_y"
        var gravityZKey = "gravity_z"
        var magneticFieldXKey = "magnetic_field_x"
        var magneticFieldYKey = "magnetic_field_y"
        var magneticFieldZKey = "magnetic_field_z"
        var magneticFieldAccuracyKey = "magnetic_field_accuracy"
        var rotationVectorCosKey = "rotation_vector_cos"
        var rotationVectorXKey = "rotation_vector_x"
        var rotationVectorYKey = "rotation_vector_y"
        var rotationVectorZKey = "rotation_vector_z"
    }
}

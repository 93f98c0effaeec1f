/*
 * Recorders with equal names therefore get the same key.
 */
package caldevex.sdk

/**
 * Returns the recorder's key unchanged.
 */
fun Recorder.recorderKey(): String {
    return this.name
}

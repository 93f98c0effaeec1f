/*
 * Extension that returns the recorder's name property unchanged.
 */
package caldevex.sdk

fun Recorder.recorderName(): String {
    return name
}

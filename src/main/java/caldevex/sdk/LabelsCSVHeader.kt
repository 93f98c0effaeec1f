/*
 * Header line for label rows: time, then label.
 */
package caldevex.sdk

class LabelsCSVHeader : LabelsCSVBase() {
    override fun join(separator: String): String {
        return listOf("time", "label").joinToString(separator)
    }
}

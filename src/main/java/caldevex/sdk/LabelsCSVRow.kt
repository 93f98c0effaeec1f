/*
 * Label row of date and label; a null date is written as null.
 */
package caldevex.sdk

import java.util.Date

data class LabelsCSVRow(
    var date: Date?,
    private val label: String
) : LabelsCSVBase() {


    override fun join(separator: String): String {
        return listOf(date?.let { toIsoString(it) }, label).joinToString(separator)
    }
}

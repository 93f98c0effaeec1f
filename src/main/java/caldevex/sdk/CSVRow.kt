/*
 * Contract for one CSV line: join fields with a given separator.
 */
package caldevex.sdk

interface CSVRow {
    val separator: String
    fun toCsvLine(): String
    fun join(separator: String): String
}

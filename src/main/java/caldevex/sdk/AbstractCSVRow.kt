/*
 * Rows render a CSV line by joining fields with defaultSeparator.
 */
package caldevex.sdk

abstract class AbstractCSVRow : CSVRow {
    override val separator: String
        get() = defaultSeparator

    override fun toCsvLine(): String {
        return join(separator)
    }
}

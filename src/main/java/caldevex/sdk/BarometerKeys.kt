/*
 * Barometer column names, used as map keys and, through join, as the header line.
 */
package caldevex.sdk

class BarometerKeys : BarometerCSVBase() {
    companion object {
        var timeKey: String = "time"
        var pressureKey: String = "pressure"
    }

    override fun join(separator: String): String {
        return listOf(timeKey, pressureKey).joinToString(separator)
    }

}

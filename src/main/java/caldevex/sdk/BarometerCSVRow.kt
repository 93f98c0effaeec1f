/*
 * Barometer data row holding time and pressure text, taken from a sensor event or a map. join
 * reads baroMap by BarometerKeys, in the header's column order.
 */
package caldevex.sdk

import android.hardware.SensorEvent

class BarometerCSVRow : BarometerCSVBase {

    lateinit var baroMap: Map<String, String?>

    constructor() : super()

    constructor(sensorEvent: SensorEvent) : this() {
        this.baroMap = sensorEvent.toMap()
    }

    constructor(map: Map<String, String?>) : this() {
        this.baroMap = map
    }

    override fun join(separator: String): String {
        return listOf(
            baroMap[BarometerKeys.timeKey],
            baroMap[BarometerKeys.pressureKey]
        ).joinToString(separator)
    }
}

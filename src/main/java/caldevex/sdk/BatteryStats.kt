/*
 * Holds battery readings taken over an interval and turns them into a battery_level event object.
 * The fields are plain mutable properties that callers fill in before reading toJson. toString
 * gives a readable dump of the readings.
 */
package caldevex.sdk

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.Date

class BatteryStats {
    var levelAtStart: Float = 0.0f
    var levelAtEnd: Float = 0.0f
    var levelCheckInterval: Long = 0
    var rechargedInInterval: Int = 0
    var batteryCapacity: Double = 0.0
    var batteryHealth: String? = null
    var batteryTechnology: String? = null
    var clientEventUuid: String? = null

    override fun toString(): String {
        return "BatteryStats{" +
                "levelAtStart=" + levelAtStart +
                ", levelAtEnd=" + levelAtEnd +
                ", levelCheckInterval=" + levelCheckInterval +
                ", isRechargedInInterval=" + rechargedInInterval +
                ", batteryCapacity=" + batteryCapacity +
                ", batteryHealth='" + batteryHealth + '\'' +
                ", batteryTechnology='" + batteryTechnology  + '}'
    }

    /**
     * A computed property rather than a method, so every read builds a new JsonObject. Null
     * health, technology or event uuid are written as JSON null, not left out.
     */
    val toJson: JsonElement
        get() {
            val json = JsonObject()
            json.addProperty("battery_level_at_start", levelAtStart)
            json.addProperty("battery_level_at_end", levelAtEnd)
            json.addProperty("battery_level_check_interval", levelCheckInterval)
            json.addProperty("battery_level_recharged_in_interval", rechargedInInterval)
            json.addProperty("battery_capacity", batteryCapacity)
            json.addProperty("battery_health", batteryHealth)
            json.addProperty("battery_technology", batteryTechnology)
            // Fixed event name that marks this payload as a battery level event.
            json.addProperty("event", "battery_level")
            json.addProperty("client_event_uuid", clientEventUuid)
            // Stamped at read time, not when the readings were taken, so two reads of toJson can
            // differ only in this value.
            json.addProperty("client_event_created_at", Date().toIsoString())

            return json
        }
}

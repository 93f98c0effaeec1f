/*
 * Builds the JsonObject request bodies behind RemoteApi. An event upload wraps the event with
 * custom data and device info. Authentication sends device info stamped with the creation time.
 */
package caldevex.sdk

import com.google.gson.JsonObject

import java.util.Date

class EventRequestFactory : RemoteApi {

    override fun authenticate(): Any {
        return buildDeviceData()
    }

    override fun sendReadings(readings: List<MovementEvent2>): Any {
        TODO("not implemented")
    }

    override fun sendTripData(tripData: MovementEvent): Any {
       // Gson's asJsonObject throws if the trip's JSON element is not an object.
       return   sendJson(tripData.toJsonElement().asJsonObject!!)

    }

    /**
     * The upload body for one event, as EventUploader posts it to v4/events.
     */
    fun toJson(event: MovementEvent): Any {
        return sendTripData(event)
    }

    override fun sendJson(data: JsonObject):Any {
        // Resulting shape is {"event": event plus custom_data and Wi-Fi fields, "device_data":
        // device info}; addCustomData adds those fields to the passed object itself.
        return JsonObject().apply {
            add("event", addCustomData(data))
            add("device_data", AppDeviceInfo.instance.toJson())
        }
    }


    fun buildDeviceData(): JsonObject {
        val reg = AppDeviceInfo.instance.toJson().asJsonObject
        // The timestamp records when this body was built, not when it is sent.
        reg.addProperty("client_event_created_at", DateUtils.toIsoString(Date()))
        return reg
    }
}

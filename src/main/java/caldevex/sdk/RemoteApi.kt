/*
 * Every method returns Any, so a caller has to cast the result to the type it expects.
 */
package caldevex.sdk

import com.google.gson.JsonObject

/**
 * Builds the request bodies for the SDK's server: device data for the licence check, and events
 * wrapped with device data for v4/events.
 */
interface RemoteApi {
    fun authenticate(): Any
    fun sendReadings(readings: List<MovementEvent2>): Any
    fun sendTripData(tripData: MovementEvent): Any
    fun sendJson(data: JsonObject): Any
}

@file:JvmName("ApiConfig")

package caldevex.sdk

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import caldevex.sdk.shared.WifiInfoHelper

var baseUrl = "https://api.service.example"

val webhookUrlKey = "webhook_destination_url"

/**
 * Adds the stored custom params and the Wi-Fi info to the given event JSON.
 */
fun addCustomData(json: JsonObject): JsonElement {
    // The given object is modified in place and also returned.
    json.add("custom_data",AppPreferences.getCustomParamsAsJson())


    val wifiInfoJson = WifiInfoHelper.collectWifiInfo()

    val gson = Gson()
    // Gson's untyped map reads numbers as Double, so 5 is written as "5.0". Matching existing keys
    // are overwritten.
    val map = gson.fromJson(wifiInfoJson, HashMap::class.java)
   for (key in map.keys){
       json.addProperty(key.toString(),map.get(key).toString())
   }

  return json

}

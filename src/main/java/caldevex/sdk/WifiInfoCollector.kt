/*
 * Returns a JSON object with the SSID and BSSID of the current Wi-Fi connection, filled only when
 * the supplicant state is COMPLETED; otherwise, or if any call throws, the object is empty.
 */
package caldevex.sdk

import android.content.Context
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import com.google.gson.JsonObject
import caldevex.sdk.services.AppService

class WifiInfoCollector {
    companion object {
        fun collectWifiInfo(): JsonObject {
            try {
                val wifiManager = AppService.context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val props = JsonObject()
                // When connectionInfo is null, nothing is added and the empty props object is
                // returned.
                wifiManager.connectionInfo?.also { wifiInfo ->
                    if (wifiInfo.supplicantState == SupplicantState.COMPLETED) {
                        props.addProperty("wifi_ssid", wifiInfo.ssid)
                        props.addProperty("wifi_bssid", wifiInfo.bssid)
                    }
                }
                return props
            } catch (e: Exception) {
                return JsonObject()
            }
        }
    }
}

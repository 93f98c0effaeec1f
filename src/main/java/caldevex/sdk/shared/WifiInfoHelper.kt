/*
 * Reads the current Wi-Fi connection through the shared app context and returns its SSID and BSSID
 * as JSON, or an empty object when not connected or on failure.
 */
package caldevex.sdk.shared

import android.content.Context
import android.net.wifi.SupplicantState
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import com.google.gson.JsonObject
import caldevex.sdk.services.AppService

class WifiInfoHelper {
    companion object {
        fun collectWifiInfo(): JsonObject {
            return try {
                val wifiManager: WifiManager =
                    AppService.context
                        .getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo: WifiInfo = wifiManager.connectionInfo
                val deviceData = JsonObject()
                // Only associated or fully authenticated connections add the SSID and BSSID, so
                // other states leave the object empty.
                if (wifiInfo.supplicantState == SupplicantState.COMPLETED
                        || wifiInfo.supplicantState == SupplicantState.ASSOCIATED) {
                    deviceData.addProperty("wifi_ssid", wifiInfo.ssid)
                    deviceData.addProperty("wifi_bssid", wifiInfo.bssid)
                }
                deviceData
            } catch (e: Exception) {
                // Any exception, such as a failed cast, yields an empty object instead of reaching
                // the caller.
                JsonObject()
            }
        }
    }
}

/*
 * Collects details of the running app, the Android build and the device, and serializes them to a
 * Gson tree keyed by AppInfoKeys. Every constructor first runs the init block, which fills each
 * field from the device. A secondary constructor body then overwrites some of those fields.
 */
package caldevex.sdk

import android.os.Build

import com.google.gson.Gson
import com.google.gson.JsonElement

import org.json.JSONObject

import caldevex.sdk.services.AppService

class AppInfo {

      var packageName: String
      var versionName: String
      var buildId: String
      var versionCode: String
      var platform: String
      var deviceVendor: String
      var deviceId: String
      var deviceModel: String
      var sdkVersion: String
      var sdkBuild: Int = 0
      var advertisingId: String? = null

    companion object {

        /**
         * Evaluated once, when the class is first initialized, so AppService.context must be set
         * before AppInfo is first used.
         */
        val pInfo = AppService.context.packageManager.getPackageInfo(AppService.context.packageName, 0)

        fun create(): AppInfo {
            // Passes the same values init already assigns, so these five fields are written twice
            // with equal values.
            return AppInfo(AppService.context.packageName, pInfo.versionName ?: "", Build.ID,
                    pInfo.versionCode.toString(), Build.MODEL)
        }
    }

    class AppInfoKeys {
        companion object {
            val appId = "app_id"
            val appVersion = "app_version"
            val platformVersion = "platform_version"
            val appBuild = "app_build"
            val platform = "platform"
            val deviceVendor = "device_vendor"
            val deviceId = "device_id"
            val deviceModel = "device_model"
            val sdkVersion = "sdk_version"
            val sdkBuild = "sdk_build"
            val advertisingId = "advertising_id"
        }
    }

    /**
     * Runs before either constructor body, so every construction hashes ANDROID_ID and queries
     * Google Play services for the advertising id.
     */
    init {
        packageName = AppService.context.packageName
        versionName = pInfo.versionName ?: ""
        buildId = Build.ID
        versionCode = pInfo.versionCode.toString()
        platform = "Android"
        deviceVendor = Build.BRAND
        deviceId = DeviceIdentifiers.hashedDeviceId
        deviceModel = Build.MODEL
        sdkVersion = "1.0"
        sdkBuild = 1
        advertisingId = DeviceIdentifiers.advertisingId
    }

    /**
     * Only these five fields change; platform, vendor, device id, SDK fields and advertising id
     * keep the init values.
     */
    constructor(appId: String, appVersion: String, platformVersion: String, appBuild: String,
                deviceModel: String) {
        packageName = appId
        versionName = appVersion
        buildId = platformVersion
        versionCode = appBuild
        this.deviceModel = deviceModel
    }

    /**
     * getString throws JSONException if any of these eight keys is missing; sdk_version, sdk_build
     * and advertising_id keep this device's values.
     */
    constructor(json: JSONObject) {
        packageName = json.getString(AppInfoKeys.appId)
        versionName = json.getString(AppInfoKeys.appVersion)
        buildId = json.getString(AppInfoKeys.platformVersion)
        versionCode = json.getString(AppInfoKeys.appBuild)
        platform = json.getString(AppInfoKeys.platform)
        deviceVendor = json.getString(AppInfoKeys.deviceVendor)
        deviceId = json.getString(AppInfoKeys.deviceId)
        deviceModel = json.getString(AppInfoKeys.deviceModel)
    }

    /**
     * Yields 10 or 11 entries; with a null advertising id the key is absent, and sdk_build is the
     * JSON number 1.
     */
    fun toJson(): JsonElement {
        val hash = HashMap<String, Any?>()
        // app specific
        hash[AppInfoKeys.appId] = packageName
        hash[AppInfoKeys.appVersion] = versionName
        hash[AppInfoKeys.appBuild] = versionCode
        // platform specific
        hash[AppInfoKeys.platformVersion] = buildId
        hash[AppInfoKeys.platform] = platform
        // device specific
        hash[AppInfoKeys.deviceVendor] = deviceVendor
        hash[AppInfoKeys.deviceId] = deviceId
        hash[AppInfoKeys.deviceModel] = deviceModel
        // sdk specific
        hash[AppInfoKeys.sdkVersion] = sdkVersion
        hash[AppInfoKeys.sdkBuild] = sdkBuild
        // advertising id, only when available
        advertisingId?.let { hash[AppInfoKeys.advertisingId] = it }
        return Gson().toJsonTree(hash)
    }

}

/*
 * Gathers app, SDK and device details into one object and turns them into the JSON map sent with
 * requests. Both constructors first fill every field from the running app, Build, BuildConfig and
 * DeviceIdentifier, then overwrite part of them from their input. The companion's packageInfo is
 * read from AppService.context when the class is first loaded, so that context must be ready
 * before any use of AppDeviceInfo. The same JsonKeys names serve both reading in the JSON
 * constructor and writing in toJson.
 */
package caldevex.sdk

import android.os.Build
import com.google.gson.Gson
import com.google.gson.JsonElement
import org.json.JSONObject
import caldevex.sdk.services.AppService

class AppDeviceInfo {
    var appId: String = ""
    var appVersion: String = ""
    var platformVersion: String = ""
    var appBuild: String = ""
    var platform: String = ""
    var deviceVendor: String = ""
    var deviceId: String = ""
    var deviceModel: String = ""
    var sdkVersion: String = ""
    var sdkBuild: Int = 0
    var advertisingId: String? = null

    companion object {
        /**
         * Reads the same five values that the constructor already uses as its defaults, so the
         * result equals a fully defaulted object for the current app.
         */
        fun fromCurrentApp(): AppDeviceInfo {
            val appId = AppService.context.packageName
            val appVersion = packageInfo.versionName ?: ""
            val platformVersion = Build.ID
            val appBuild = packageInfo.versionCode.toString()
            val deviceModel = Build.MODEL

            return AppDeviceInfo(appId, appVersion, platformVersion, appBuild, deviceModel)
        }

        /**
         * The device data sent with every request, read afresh on each use so the current app
         * flavour goes into device_id.
         */
        val instance: AppDeviceInfo
            get() = fromCurrentApp()

        // Looked up once for the host app
        val packageInfo = AppService.context.packageManager.getPackageInfo(AppService.context.packageName, 0)
    }

    /**
     * Shared key names for the JSON constructor and toJson, so a map written by toJson carries the
     * keys the JSON constructor reads.
     */
    class JsonKeys {
        companion object {
            val appIdKey = "app_id"
            val appVersionKey = "app_version"
            val platformVersionKey = "platform_version"
            val appBuildKey = "app_build"
            val platformKey = "platform"
            val deviceVendorKey = "device_vendor"
            val deviceIdKey = "device_id"
            val deviceModelKey = "device_model"
            val sdkVersionKey = "sdk_version"
            val sdkBuildKey = "sdk_build"
            val advertisingIdKey = "advertising_id"
            val imsiKey = "imsi"
        }
    }

    /**
     * Each call hashes the device id and queries Play services for the advertising id through
     * DeviceIdentifier, so building an instance does more than copy fields.
     */
    constructor(
        appId: String,
        appVersion: String,
        platformVersion: String,
        appBuild: String,
        deviceModel: String,
    ) {
        // Defaults from the running app and device, partly overridden by the arguments below
        this.appId = AppService.context.packageName
        this.appVersion = packageInfo.versionName ?: ""
        this.platformVersion = Build.ID
        this.appBuild = packageInfo.versionCode.toString()
        this.platform = "Android"
        this.deviceVendor = Build.BRAND
        this.deviceId = DeviceIdentifier.getHashedDeviceId()
        this.deviceModel = Build.MODEL
        this.sdkVersion = BuildConfig.VERSION_NAME
        this.sdkBuild = BuildConfig.VERSION_CODE
        this.advertisingId = DeviceIdentifier.getAdvertisingId()

        // The five arguments replace their defaults. Platform, vendor, device id, SDK version and
        // build, and advertising id keep the values computed above.
        this.appId = appId
        this.appVersion = appVersion
        this.platformVersion = platformVersion
        this.appBuild = appBuild
        this.deviceModel = deviceModel
    }

    /**
     * Works the same way as the other constructor, but takes eight values from the JSON object.
     */
    constructor(data: JSONObject) {
        // Defaults from the running app and device, partly overridden by the JSON values below
        this.appId = AppService.context.packageName
        this.appVersion = packageInfo.versionName ?: ""
        this.platformVersion = Build.ID
        this.appBuild = packageInfo.versionCode.toString()
        this.platform = "Android"
        this.deviceVendor = Build.BRAND
        this.deviceId = DeviceIdentifier.getHashedDeviceId()
        this.deviceModel = Build.MODEL
        this.sdkVersion = BuildConfig.VERSION_NAME
        this.sdkBuild = BuildConfig.VERSION_CODE
        this.advertisingId = DeviceIdentifier.getAdvertisingId()

        // getString throws JSONException when a key is missing. sdkVersion, sdkBuild and
        // advertisingId are never read from JSON, so they always reflect the SDK and device
        // running now.
        this.appId = data.getString(JsonKeys.appIdKey)
        this.appVersion = data.getString(JsonKeys.appVersionKey)
        this.platformVersion = data.getString(JsonKeys.platformVersionKey)
        this.appBuild = data.getString(JsonKeys.appBuildKey)
        this.platform = data.getString(JsonKeys.platformKey)
        this.deviceVendor = data.getString(JsonKeys.deviceVendorKey)
        this.deviceId = data.getString(JsonKeys.deviceIdKey)
        this.deviceModel = data.getString(JsonKeys.deviceModelKey)
    }

    /**
     * Writes ten keys every time, with sdk_build as a number and the rest as strings. The eleventh
     * key, advertising_id, is added only when one is known.
     */
    fun toJson(): JsonElement {
        val dict: MutableMap<String, Any?> = HashMap()
        dict[JsonKeys.appIdKey] = appId
        dict[JsonKeys.appVersionKey] = appVersion
        dict[JsonKeys.platformVersionKey] = platformVersion
        dict[JsonKeys.appBuildKey] = appBuild
        dict[JsonKeys.platformKey] = platform
        dict[JsonKeys.deviceVendorKey] = deviceVendor
        dict[JsonKeys.deviceIdKey] = deviceId
        dict[JsonKeys.deviceModelKey] = deviceModel
        dict[JsonKeys.sdkVersionKey] = sdkVersion
        dict[JsonKeys.sdkBuildKey] = sdkBuild
        // When Play services gave no advertising id, the key is left out instead of being written
        // with a null value.
        if (advertisingId != null) {
            dict[JsonKeys.advertisingIdKey] = advertisingId!!
        }

        return Gson().toJsonTree(dict)
    }
}

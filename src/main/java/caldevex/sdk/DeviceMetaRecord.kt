/*
 * Holds one device's metadata as a key-to-value map and writes it out as one CSV row whose columns
 * follow the order of DeviceInfoKeys.join. The map is built either from an AppDeviceInfo plus a
 * separate string or from a map passed in. join then looks up each DeviceInfoKeys name in turn.
 */
package caldevex.sdk

class DeviceMetaRecord: MetaRecordBase {
    /**
     * The no-argument constructor leaves this unset, so calling join on such an instance throws
     * UninitializedPropertyAccessException.
     */
    lateinit var metaMap: Map<String, String>

    constructor(): super()

    constructor(deviceData: AppDeviceInfo, imei: String): this() {
        // The keys are read from DeviceInfoKeys at this point, and the result is a mutable HashMap
        // exposed as a read-only Map.
        metaMap = hashMapOf(
            DeviceInfoKeys.appBuildKey to deviceData.appBuild,
            DeviceInfoKeys.appIdKey to deviceData.appId,
            DeviceInfoKeys.appVersionKey to deviceData.appVersion,
            DeviceInfoKeys.deviceIdKey to deviceData.deviceId,
            DeviceInfoKeys.deviceModelKey to deviceData.deviceModel,
            DeviceInfoKeys.deviceVendorKey to deviceData.deviceVendor,
            DeviceInfoKeys.platformKey to deviceData.platform,
            DeviceInfoKeys.platformVersionKey to deviceData.platformVersion,
            DeviceInfoKeys.sdkVersionKey to deviceData.sdkVersion,
            DeviceInfoKeys.imsiKey to imei
        )
    }

    constructor(map: Map<String, String>): this() {
        // The caller's map is kept by reference. join ignores keys outside the ten DeviceInfoKeys
        // names.
        metaMap = map
    }

    /**
     * Absent keys come out as the text "null".
     */
    override fun join(separator: String): String {
        // The output always has ten fields: with separator "," that means nine commas, even when
        // every value is absent.
        return listOf(
            metaMap[DeviceInfoKeys.appBuildKey],
            metaMap[DeviceInfoKeys.appIdKey],
            metaMap[DeviceInfoKeys.appVersionKey],
            metaMap[DeviceInfoKeys.deviceIdKey],
            metaMap[DeviceInfoKeys.deviceModelKey],
            metaMap[DeviceInfoKeys.deviceVendorKey],
            metaMap[DeviceInfoKeys.platformKey],
            metaMap[DeviceInfoKeys.platformVersionKey],
            metaMap[DeviceInfoKeys.sdkVersionKey],
            metaMap[DeviceInfoKeys.imsiKey]
        ).joinToString(separator)
    }


}

package caldevex.sdk

class DeviceMetaRecord: MetaRecordBase {
    /**
     * Only the no-arg constructor leaves this unset; calling join then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var metaMap: Map<String, String>

    constructor(): super()

    constructor(deviceData: AppDeviceInfo, imei: String): this() {
        metaMap = hashMapOf(
            DeviceInfoKeys.modelKey to deviceData.appBuild,
            DeviceInfoKeys.brandKey to deviceData.appId,
            DeviceInfoKeys.osVersionKey to deviceData.appVersion,
            DeviceInfoKeys.screenWidthKey to deviceData.deviceId,
            DeviceInfoKeys.screenHeightKey to deviceData.deviceModel,
            DeviceInfoKeys.carrierKey to deviceData.deviceVendor,
            DeviceInfoKeys.densityKey to deviceData.platform,
            DeviceInfoKeys.localeKey to deviceData.platformVersion,
            DeviceInfoKeys.timezoneKey to deviceData.sdkVersion,
            DeviceInfoKeys.appVersionKey to imei
        )
    }

    /**
     * Stores the given map itself, so later changes to that map show up in join.
     */
    constructor(map: Map<String, String>): this() {
        metaMap = map
    }

    /**
     * Absent keys come out as the text "null".
     */
    override fun join(separator: String): String {
        return listOf(
            metaMap[DeviceInfoKeys.modelKey],
            metaMap[DeviceInfoKeys.brandKey],
            metaMap[DeviceInfoKeys.osVersionKey],
            metaMap[DeviceInfoKeys.screenWidthKey],
            metaMap[DeviceInfoKeys.screenHeightKey],
            metaMap[DeviceInfoKeys.carrierKey],
            metaMap[DeviceInfoKeys.densityKey],
            metaMap[DeviceInfoKeys.localeKey],
            metaMap[DeviceInfoKeys.timezoneKey],
            metaMap[DeviceInfoKeys.appVersionKey]
        ).joinToString(separator)
    }


}

/*
 * Builds the header row for device metadata: join returns ten column names in a fixed order, taken
 * from AppDeviceInfo.JsonKeys. DeviceMetaRecord.join emits its values in the same order, so the
 * headers line up with the values.
 */
package caldevex.sdk

class DeviceInfoKeys: MetaRecordBase() {

  override fun join(separator: String): String {
    return listOf(
      appBuildKey,
      appIdKey,
      appVersionKey,
      deviceIdKey,
      deviceModelKey,
      deviceVendorKey,
      platformKey,
      platformVersionKey,
      sdkVersionKey,
      imsiKey
    ).joinToString(separator)
  }

  companion object {
    /**
     * These are mutable vars. DeviceMetaRecord reads them when it builds its map and again in
     * join, so a name reassigned between those two steps makes join miss that value.
     */
    var appBuildKey = AppDeviceInfo.JsonKeys.appBuildKey
    var appIdKey = AppDeviceInfo.JsonKeys.appIdKey
    var appVersionKey = AppDeviceInfo.JsonKeys.appVersionKey
    var deviceIdKey = AppDeviceInfo.JsonKeys.deviceIdKey
    var deviceModelKey = AppDeviceInfo.JsonKeys.deviceModelKey
    var deviceVendorKey = AppDeviceInfo.JsonKeys.deviceVendorKey
    var platformKey = AppDeviceInfo.JsonKeys.platformKey
    var platformVersionKey = AppDeviceInfo.JsonKeys.platformVersionKey
    var sdkVersionKey = AppDeviceInfo.JsonKeys.sdkVersionKey
    /**
     * DeviceMetaRecord stores its imei constructor argument under this key.
     */
    var imsiKey = AppDeviceInfo.JsonKeys.imsiKey
  }
}

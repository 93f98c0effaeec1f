package caldevex.sdk

/**
 * Header row for device metadata; join must keep the same column order as DeviceMetaRecord.join.
 */
class DeviceInfoKeys: MetaRecordBase() {

  override fun join(separator: String): String {
    return listOf(
      modelKey,
      brandKey,
      osVersionKey,
      screenWidthKey,
      screenHeightKey,
      carrierKey,
      densityKey,
      localeKey,
      timezoneKey,
      appVersionKey
    ).joinToString(separator)
  }

  /**
   * Column names reuse AppDeviceInfo.JsonKeys, so header names and metaMap keys match those JSON
   * keys.
   */
  companion object {
    var modelKey = AppDeviceInfo.JsonKeys.appBuildKey
    var brandKey = AppDeviceInfo.JsonKeys.appIdKey
    var osVersionKey = AppDeviceInfo.JsonKeys.appVersionKey
    var screenWidthKey = AppDeviceInfo.JsonKeys.deviceIdKey
    var screenHeightKey = AppDeviceInfo.JsonKeys.deviceModelKey
    var carrierKey = AppDeviceInfo.JsonKeys.deviceVendorKey
    var densityKey = AppDeviceInfo.JsonKeys.platformKey
    var localeKey = AppDeviceInfo.JsonKeys.platformVersionKey
    var timezoneKey = AppDeviceInfo.JsonKeys.sdkVersionKey
    var appVersionKey = AppDeviceInfo.JsonKeys.imsiKey
  }
}

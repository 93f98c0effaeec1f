/*
 * Declares an empty abstract subtype of AbstractCSVRow, extended by DeviceInfoKeys and
 * DeviceMetaRecord.
 */
package caldevex.sdk

abstract class MetaRecordBase: AbstractCSVRow() {
}

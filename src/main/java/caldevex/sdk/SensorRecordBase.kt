/*
 * Declares an empty abstract subtype of AbstractCSVRow, extended by MotionKeys.
 */
package caldevex.sdk

abstract class SensorRecordBase(): AbstractCSVRow() {

}

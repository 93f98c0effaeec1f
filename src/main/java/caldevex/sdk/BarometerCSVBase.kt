/*
 * Common base for barometer header and data rows.
 */
package caldevex.sdk

abstract class BarometerCSVBase : AbstractCSVRow()

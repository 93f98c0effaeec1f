/*
 * Separator AbstractCSVRow returns by default; it is read on each call.
 */
package caldevex.sdk

var defaultSeparator: String = ","

/*
 * Common base for label header and label data rows.
 */
package caldevex.sdk

abstract class LabelsCSVBase : AbstractCSVRow()

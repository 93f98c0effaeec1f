package caldevex.sdk

/**
 * Common base for location rows.
 */
abstract class LocationCSVBase : AbstractCSVRow()

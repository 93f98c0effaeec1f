package caldevex.sdk

/**
 * Common base for the activity header and activity rows.
 */
abstract class ActivityCSVBase : AbstractCSVRow()

/*
 * Defines three accuracy levels plus an unknown fallback, each tied to an integer code from
 * CONSTANTS. Scale, label and step values are derived per level, and fromCode maps a code back to
 * its level, returning unknown for any unmatched code.
 */
package caldevex.sdk

import kotlin.math.pow

enum class AccuracyLevel(val code: Int) {
	unknown(0),
	tenMeters(CONSTANTS.tenMeters),
	hundredMeters(CONSTANTS.hundredMeters),
	kilometer(CONSTANTS.kilometer);

	val scaleInt: Int
		get() = when(this) {
			tenMeters -> 10.0.pow(4.0).toInt()
			hundredMeters -> 10.0.pow(3.0).toInt()
			kilometer -> 10.0.pow(2.0).toInt()
			else -> -1
		}

	val scale: Double
		get() = when(this) {
			tenMeters -> 10.0.pow(4.0)
			hundredMeters -> 10.0.pow(3.0)
			kilometer -> 10.0.pow(2.0)
			else -> -1.0
		}

	val label: String
		get() = when (this) {
			tenMeters -> "10 m"
			hundredMeters -> "100 m"
			kilometer -> "1 km"
			else -> ""
		}

	/**
	 * Divides 111111 by scaleInt: 11.1111 for tenMeters, 1111.11 for kilometer. For unknown the
	 * divisor is -1, giving -111111.
	 */
	val degreeSteps: Double
		get() = 111111.0 / scaleInt

	val degreeStepKm: Double
		get() = degreeSteps / 1000

	companion object AccuracyLevelCompanion {

		fun fromCode(code: Int) = when(code) {
			CONSTANTS.tenMeters -> tenMeters
			CONSTANTS.hundredMeters -> hundredMeters
			CONSTANTS.kilometer -> kilometer
			else -> unknown
		}

		val allValues = arrayOf(tenMeters, hundredMeters, kilometer)

	}
}

/*
 * Names three int codes as compile-time constants: 10, 100 and 1000.
 */
package caldevex.sdk

/**
 * The AccuracyLevel codes, in metres.
 */
object CONSTANTS {
	const val tenMeters = 10
	const val hundredMeters = 100
	const val kilometer = 1000
}

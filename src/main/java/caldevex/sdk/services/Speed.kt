/*
 * Holds one speed in three units; equality compares all three values.
 */
package caldevex.sdk.services

data class Speed(val mps: Double, val kph: Double, val mph: Double)

/*
 * Pairs a label with the start and end times it covers.
 */
package caldevex.sdk

data class TripSegment(var label:String, var times:TripTimes)

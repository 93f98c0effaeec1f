/*
 * Data holder pairing one MovementEvent with an array of MovementEvent2 visits.
 */
package caldevex.sdk

data class EventAndVisits (val visits: Array<MovementEvent2>, val event: MovementEvent)

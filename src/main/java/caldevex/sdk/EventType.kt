/*
 * Lists movement event kinds, each with a string key taken from MovementEvent's companion
 * constants and a display name. fromKey maps a key back to its constant and returns unknown for
 * any other string, including the unknown key itself.
 */
package caldevex.sdk

enum class EventType(value: String) {
	unknown(MovementEvent.unknownType),
	departure(MovementEvent.departureType),
	still(MovementEvent.stillType),
	enroute(MovementEvent.enrouteType),
	arrival(MovementEvent.arrivalType),
	visit(MovementEvent.visitType);

	/**
	 * This is a var, so reassigning it changes the key of that constant everywhere it is used,
	 * including in toMap and toJsonElement output.
	 */
	var key: String = value

	val displayName: String
		get() = when (this) {
			unknown -> "Unknown"
			departure -> "Departure"
			still -> "Still"
			enroute -> "En Route"
			arrival -> "Arrival"
			visit -> "Visit"
		}


	companion object EventTypeCompanion {

		fun fromKey(v: String) = when(v) {
			MovementEvent.departureType -> departure
			MovementEvent.stillType -> still
			MovementEvent.enrouteType -> enroute
			MovementEvent.arrivalType -> arrival
			MovementEvent.visitType -> visit
			else -> unknown
		}

		val allValues = arrayOf(unknown, departure, still, enroute, arrival, visit)
	}
}

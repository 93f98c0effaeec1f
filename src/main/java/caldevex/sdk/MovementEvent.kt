/*
 * Models one detected movement event with its times, type, optional location, link to a previous
 * event and string metadata. It converts the event from storage entities, joined rows and JSON
 * objects, and back to maps and payloads. Every secondary constructor delegates to the primary
 * one, whose init block copies the arguments into mutable fields through updateFields. toMap
 * writes EventKeys names, while toJsonElement builds a flat Gson tree with separate field names.
 */
package caldevex.sdk

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import java.io.Serializable
import java.util.Date
import java.util.UUID

/**
 * These constants are private to the file and reached read-only through the EventTypeNames
 * getters. EventType uses the first six as its keys.
 */
private const val unknownType = "unknown"
private const val departureType = "departure"
private const val stillType = "still"
private const val enrouteType = "enroute"
private const val arrivalType = "arrival"
private const val visitType = "visit"
private const val deliveredLateType = "delivered_late"
private const val unexpectedDelayType = "unexpected_delay"
private const val locationIncorrectType = "location_incorrect"
private const val accurateEventType = "accurate_event"
private const val poorSignalType = "poor_signal"
private const val fictionalEventType = "fictional_event"

/**
 * These are plain constructor parameters, not properties. Their values exist only in the fields
 * below, after init has run.
 */
class MovementEvent(

	id: String = UUID.randomUUID().toString(),
	start: Date = Date(),
	end: Date? = null,

	eventType: EventType,
	falsePositiveReason: EventFeedbackType? = null,
	location: LocationData?,

	previous: String? = null,
	syncedAt: Date? = null,
	meta: HashMap<String, String>  = hashMapOf(),
	createdAt: Date? = Date()
): Serializable {
	var eventUuid: String = ""
	var startTime: Date = Date()
	var endTime: Date? = null
	var eventType: EventType = EventType.unknown
	var falsePositiveReason: EventFeedbackType? = null
	var location: LocationData? = null
	var previousId: String? = null
	var syncedAt: Date? = null
	var meta: HashMap<String, String> = hashMapOf()
	var createdAt: Date? = Date()

	init {
		updateFields(id, start, end, eventType, falsePositiveReason, location, previous, syncedAt, meta, createdAt)
	}

	companion object EventTypeNames {
		val unknownType get() = caldevex.sdk.unknownType
		val departureType get() = caldevex.sdk.departureType
		val stillType get() = caldevex.sdk.stillType
		val enrouteType get() = caldevex.sdk.enrouteType
		val arrivalType get() = caldevex.sdk.arrivalType
		val visitType get() = caldevex.sdk.visitType
		val deliveredLateType get() = caldevex.sdk.deliveredLateType
		val unexpectedDelayType get() = caldevex.sdk.unexpectedDelayType
		val locationIncorrectType get() = caldevex.sdk.locationIncorrectType
		val accurateEventType get() = caldevex.sdk.accurateEventType
		val poorSignalType get() = caldevex.sdk.poorSignalType
		val fictionalEventType get() = caldevex.sdk.fictionalEventType

		/**
		 * Entity rows store the enum name, so the default is the name of EventType.unknown.
		 */
		fun defaultEventType(): String = EventType.unknown.name
	}

	/**
	 * EventType.valueOf needs the stored string to match a constant name exactly and throws
	 * IllegalArgumentException otherwise. The feedback reason is not read from the entity and is
	 * always null here.
	 */
	constructor(movementEvent: MovementEventEntity): this(
		movementEvent.id,
		movementEvent.start,
		movementEvent.end,
		EventType.valueOf(movementEvent.eventType),
		null,
		if (movementEvent.location != null) {
			LocationData(movementEvent.location!!)
		}
		else null,
		movementEvent.previous,
		movementEvent.syncedAt,
		movementEvent.metaMap,
		movementEvent.createdAt)
	{}

	/**
	 * The private constructor prevents instances. These names label the entries of toMap and the
	 * fields the JSON constructor reads.
	 */
	class EventKeys private constructor() {
		companion object EventKeysCompanion {
			private const val keyId = "id"
			private const val keyStart = "start"
			private const val keyEnd = "end"
			private const val keyEventType = "event_type"
			private const val keyFalsePositiveReason = "false_positive_reason"
			private const val keyLocation = "location"
			private const val keyPrevious = "previous"
			private const val keySyncedAt = "synced_at"
			private const val keyMeta = "meta"
			private const val keyCreatedAt = "created_at"

			val idKey get() = keyId
			val startKey get() = keyStart
			val endKey get() = keyEnd
			val eventTypeKey get() = keyEventType
			val falsePositiveReasonKey get() = keyFalsePositiveReason
			val locationKey get()= keyLocation
			val previousKey get()= keyPrevious
			val syncedAtKey get()= keySyncedAt
			val metaKey get()= keyMeta
			val createdAtKey get()= keyCreatedAt
		}
	}

	/**
	 * Round-trips meta through Gson. The setter replaces the whole map with a freshly parsed one
	 * instead of merging.
	 */
	var metaJson: String
		get() = Gson().toJson(meta).toString()

		set(json){
			meta = Gson().fromJson(json, object : TypeToken<HashMap<String, String>>() {}.type)
		}

	/**
	 * getString and getJSONObject throw JSONException for a missing key, so id, event_type,
	 * false_positive_reason, location and previous are required. start and created_at fall back to
	 * now when parseDate returns null. Meta is not read, so it always starts empty.
	 */
	constructor(json: JSONObject): this(
		json.getString(EventKeys.idKey),
		json.parseDate(EventKeys.startKey) ?: Date(),
		json.parseDate(EventKeys.endKey),
		EventType.valueOf(json.getString(EventKeys.eventTypeKey)),
		EventFeedbackType.valueOf(json.getString(EventKeys.falsePositiveReasonKey)),
		LocationData(json.getJSONObject(EventKeys.locationKey)),
		json.getString(EventKeys.previousKey),
		json.parseDate(EventKeys.syncedAtKey),
		hashMapOf(),
		json.parseDate(EventKeys.createdAtKey) ?: Date()
	)

	/**
	 * Works like the entity constructor, but the location comes from the joined locations and
	 * stays null when there is none.
	 */
	constructor(movementEventLoc: MovementEventWithLocation): this(
		movementEventLoc.movementEvents.id,
		movementEventLoc.movementEvents.start,
		movementEventLoc.movementEvents.end,
		EventType.valueOf(movementEventLoc.movementEvents.eventType),
		null,
		movementEventLoc.locations?.let { LocationData(it) },
		movementEventLoc.movementEvents.previous,
		movementEventLoc.movementEvents.syncedAt,
		movementEventLoc.movementEvents.metaMap,
		movementEventLoc.movementEvents.createdAt)
	{}

	/**
	 * Dates become ISO strings and are left out when null or when toIsoString returns null, except
	 * createdAt, which goes in as the Date itself. meta is the live map, not a copy.
	 */
	fun toMap(): HashMap<String, Any> {

		val json = HashMap<String, Any >()

		json[EventKeys.idKey] = this.eventUuid
		this.startTime.toIsoString()?.let {
			json[EventKeys.startKey] = it
		}

		this.endTime?.let { dt ->
			dt.toIsoString()?.let { json[EventKeys.endKey] = it }
		}

		json[EventKeys.eventTypeKey]= this.eventType.key
		this.falsePositiveReason?.let { json[EventKeys.falsePositiveReasonKey] = it }

		this.location?.let { loc ->
			loc.toMap()?.let { json[EventKeys.locationKey] = it }
		}
		this.previousId?.let { json[EventKeys.previousKey] = it}
		this.syncedAt?.let { dt ->
			dt.toIsoString()?.let { json[EventKeys.syncedAtKey] = it }
		}
		this.createdAt?.let { json[EventKeys.createdAtKey] = it }
		json[EventKeys.metaKey] = this.meta


		return json
	}

	/**
	 * Location fields appear only when a location exists. createdAt feeds both
	 * client_event_created_at and event_detected_at, and a departure reuses its own uuid as
	 * visit_uuid.
	 */
	fun toJsonElement(): JsonElement {
		var json = HashMap<String, Any?>()
		json["event"] = this.eventType.key
		this.location?.let {
			json["event_latitude"] = it.latitude
		}
		this.location?.let {
			json["event_longitude"] = it.longitude
		}
		this.location?.let {
			json["event_altitude"] = it.altitude
		}
		this.location?.let {
			json["event_gps_accuracy"] = it.horizontalAccuracy
		}
		this.location?.let {
			json["event_gps_vertical_accuracy"] = it.verticalAccuracy
		}
		json["client_event_uuid"] = this.eventUuid
		this.createdAt?.let {
			it.toIsoString()?.let{ json["client_event_created_at"] = it }
		}
		if (EventType.departure == eventType) {
			json["visit_uuid"] = this.eventUuid
		}
		json["event_happened_at"] = this.startTime.toIsoString()
		this.createdAt?.let { it.toIsoString()?.let { json["event_detected_at"] = it } }
		// Meta entries are copied after the fixed fields, so a meta key such as event replaces
		// that value. generated_by is set afterwards and always keeps its value.
		for (key in meta.keys) {
			json [key] = meta.getValue(key)
		}
		json["generated_by"] = "detector"
		return Gson().toJsonTree(json)
	}

	override fun toString()= describe()

	/**
	 * Builds one tab-indented line per field. falsePositiveReason is not included.
	 */
	fun describe(): String {
		var string = "▿ MovementEvent\n"
		string += "\t– id: ${this.eventUuid}\n"
		string += "\t– start: ${this.startTime}\n"
		string += "\t– end: ${this.endTime}\n"
		string += "\t– eventType: ${this.eventType.key}\n"
		string += "\t– location: (${this.location})\n"
		string += "\t– previous: (id : ${this.previousId})\n"
		string += "\t– syncedAt: (id : ${this.syncedAt})\n"
		string += "\t– meta: (id: ${this.meta})\n"
		string += "\t– createdAt: (id: ${this.createdAt})\n"
		return string
	}

	/**
	 * Overwrites every field at once. A call giving only eventType and location also gets a new
	 * random id, a start and createdAt of now, and nulls or empties the rest. Meta is assigned by
	 * reference.
	 */
	fun updateFields (
		id: String = UUID.randomUUID().toString(),
		start: Date = Date(),
		end: Date? = null,
		eventType: EventType,
		falsePositiveReason: EventFeedbackType? = null,
		location: LocationData?,
		previous: String? = null,
		syncedAt: Date? = null,
		meta: HashMap<String, String> = hashMapOf(),
		createdAt: Date? = Date()
		) {

		this.eventUuid = id
		this.startTime = start
		this.endTime = end
		this.eventType = eventType
		this.falsePositiveReason = falsePositiveReason
		this.location = location
		this.previousId = previous
		this.syncedAt = syncedAt
		this.meta = meta
		this.createdAt = createdAt

	}
}

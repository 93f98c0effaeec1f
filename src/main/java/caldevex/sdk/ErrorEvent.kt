/*
 * Models a reported SDK error with an id, an error type and a creation time, and turns it into an
 * error event map for sending. Instances are built directly, with a random id and the current time
 * by default, or read back from JSON. Both constructors pass through initialize to set the fields.
 */
package caldevex.sdk

import com.google.gson.Gson
import com.google.gson.JsonElement
import java.io.Serializable
import java.util.Date
import java.util.HashMap
import java.util.UUID
import org.json.JSONObject

class ErrorEvent : Serializable {

    var id: String = ""
    var errorType: CaldeVexError = CaldeVexError.unknown
    var createdAt: Date? = Date()

    class JsonKeys {
        companion object {
            val idKey: String = "id"
            val errorTypeKey: String = "error_type"
            val createdAtKey: String = "created_at"
        }
    }

    /**
     * getString throws when id or error_type is missing, and valueOf throws for a type name that
     * CaldeVexError lacks. A null result from parseDate falls back to the current time.
     */
    constructor(data: JSONObject) : this(
        data.getString(JsonKeys.idKey),
        CaldeVexError.valueOf(data.getString(JsonKeys.errorTypeKey)),
        data.parseDate(JsonKeys.createdAtKey) ?: Date()
    )

    constructor(
        id: String = UUID.randomUUID().toString(),
        errorType: CaldeVexError,
        createdAt: Date? = Date()
    ) {
        this.initialize(id, errorType, null, createdAt)
    }

    // registrationCount is accepted but not stored
    fun initialize(
        id: String = UUID.randomUUID().toString(),
        errorType: CaldeVexError,
        registrationCount: Date? = null,
        createdAt: Date? = Date()
    ) {
        this.id = id
        this.errorType = errorType
        this.createdAt = createdAt
    }

    fun toJson(): JsonElement? {
        val dict: MutableMap<String, Any> = HashMap()
        dict["event"] = "error"
        dict["client_event_uuid"] = id
        // The enum constant itself goes into the map, and Gson decides how it appears under info.
        dict["info"] = errorType

        // client_event_created_at and event_detected_at, set in the next block, both come from
        // createdAt. A null createdAt leaves both keys out.
        if (createdAt != null) {
            val createdAtStr = createdAt!!.toIsoString()
            if (createdAtStr != null) dict["client_event_created_at"] = createdAtStr
        }

        if (createdAt != null) {
            val eventDetectedAt = createdAt!!.toIsoString()
            if (eventDetectedAt != null) dict["event_detected_at"] = eventDetectedAt
        }

        return Gson().toJsonTree(dict)
    }
}

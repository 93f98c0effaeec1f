package caldevex.sdk

import com.google.gson.Gson
import com.google.gson.JsonElement
import java.util.Date
import java.util.UUID

// Holds the details of a launch event.
data class LaunchModel(var id: String = UUID.randomUUID().toString(), var createdAt: Date? = Date()) {

    /**
     * Converts this `LaunchModel` instance into its JSON event
     * representation.
     *
     * @return A `JsonElement` with the event fields.
     */
    fun toJson(): JsonElement {
        // The payload uses fixed strings for event and info.
        var map = HashMap<String, String>()
        // Event name and info are fixed strings; only the uuid and timestamps vary per instance.
        map.put("event", "launch")
        map.put("client_event_uuid", id)
        map.put("info", "background")
        // Both timestamps come from the same createdAt; when it is null, neither key is written.
        createdAt?.toIsoString()?.let { map.put("client_event_created_at", it) }
        createdAt?.toIsoString()?.let { map.put("event_detected_at", it) }

        return Gson().toJsonTree(map)
    }

    override fun toString(): String {
        return "LaunchModel(id=$id, createdAt=$createdAt)"
    }

    /**
     * Hashes the same two fields equals compares, so equal models hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: kotlin.Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is LaunchModel) return false
        if (id != other.id) return false
        if (createdAt != other.createdAt) return false
        return true
    }
}

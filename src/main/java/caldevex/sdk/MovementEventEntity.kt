/*
 * Room entity for the movement_events table. Each row holds an event's start, an optional end, a
 * type name, a link to a locations row, a link to a previous event, sync and creation times, and a
 * meta field of JSON text. The constructor that takes a MovementEvent flattens it into these
 * columns and stores the location by its id. On each read, metaMap parses meta with Gson into a
 * string map.
 */
package caldevex.sdk

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey
import android.arch.persistence.room.TypeConverters
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import caldevex.sdk.shared.DateConverter
import java.lang.reflect.Type
import java.util.Date
import java.util.HashMap
import java.util.UUID

/**
 * One composite index covers the six listed columns in this order. Both foreign keys set the link
 * to NULL when the parent row is deleted. They are deferred, so SQLite checks them at transaction
 * commit, not at each insert. An event can therefore be written before its location row or its
 * previous event within the same transaction.
 */
@Entity(
        tableName = "movement_events",
        indices = [
            Index(
                    MovementEventEntity.START,
                    MovementEventEntity.END,
                    "created_at",
                    "meta",
                    "location",
                    "previous")],
        foreignKeys = [
            ForeignKey(
                    entity = LocationEntity::class,
                    parentColumns = ["id"],
                    childColumns = ["location"],
                    onDelete = ForeignKey.SET_NULL,
                    deferred = true),
            ForeignKey(
                    entity = MovementEventEntity::class,
                    parentColumns = [MovementEventEntity.ID],
                    childColumns = ["previous"],
                    onDelete = ForeignKey.SET_NULL,
                    deferred = true)])
@TypeConverters(DateConverter::class)
data class MovementEventEntity(
        @PrimaryKey var id: String = UUID.randomUUID().toString(),
        var start: Date = Date(),
        var end: Date? = null,
        @ColumnInfo(name = "event_type") var eventType: String = MovementEvent.defaultEventType(),
        var location: String? = null,
        var previous: String? = null,
        @ColumnInfo(name = "synced_at") var syncedAt: Date? = null,
        var meta: String? = null,
        @ColumnInfo(name = "created_at") var createdAt: Date? = null
) {
    /**
     * The event type is stored as its enum name, and the location is stored as the LocationData
     * id, or null when there is no location.
     */
    constructor(movementEvent: MovementEvent) : this(
            id = movementEvent.eventUuid,
            start = movementEvent.startTime,
            end = movementEvent.endTime,
            eventType = movementEvent.eventType.name,
            location = movementEvent.location?.id,
            previous = movementEvent.previousId,
            syncedAt = movementEvent.syncedAt,
            meta = movementEvent.metaJson,
            createdAt = movementEvent.createdAt
    )

    /**
     * The anonymous TypeToken subclass keeps the full generic type, such as HashMap<String,
     * String>, which would otherwise be erased at runtime. Gson needs that type to build the map.
     */
    private inline fun <reified T> resolveType(): Type = object : TypeToken<T>() {}.type!!

    /**
     * Each read parses meta again, so changes to the returned map do not reach meta. For example,
     * meta {"a":"b"} yields a map with a mapped to b.
     */
    var metaMap: HashMap<String, String>
        get() = try {
            when {
                // Null or empty meta gives an empty map and skips Gson.
                !TextUtils.isEmpty(meta) ->
                    Gson().fromJson<HashMap<String, String>>(
                            meta,
                            resolveType<HashMap<String, String>>())

                else -> HashMap()
            }
        } catch (ex: JsonSyntaxException) {
            // Malformed JSON gives an empty map rather than an exception.
            HashMap()
        }
        set(new) {
            meta = Gson().toJson(metaMap)
        }

    /**
     * All nine columns are compared, so two rows match only if every stored value is the same.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is MovementEventEntity -> false
            id != other.id -> false
            start != other.start -> false
            end != other.end -> false
            eventType != other.eventType -> false
            location != other.location -> false
            previous != other.previous -> false
            syncedAt != other.syncedAt -> false
            meta != other.meta -> false
            createdAt != other.createdAt -> false
            else -> true
        }
    }

    /**
     * Combines the same nine fields that equals compares, with 31 as the multiplier and 0 for
     * nulls.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + start.hashCode()
        result = 31 * result + (end?.hashCode() ?: 0)
        result = 31 * result + eventType.hashCode()
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (previous?.hashCode() ?: 0)
        result = 31 * result + (syncedAt?.hashCode() ?: 0)
        result = 31 * result + (meta?.hashCode() ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
            "RoomMovementEvent(id=$id, start=$start, end=$end, event_type=$eventType, location=$location" +
                    ", previous=$previous, synced_at=$syncedAt, meta=$meta, created_at=$createdAt)"

    companion object {
        const val ID = "id"
        const val START = "start"
        const val END = "end"
        const val CREATED_AT = "createdAt"
    }
}

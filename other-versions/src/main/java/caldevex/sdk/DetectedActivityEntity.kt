/*
 * Holds a detected activity, its confidence and a timestamp as a Realm record keyed by id, and
 * constructor arguments flow through init into the mutable fields.
 */
package caldevex.sdk

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

import java.util.Date
import java.util.UUID

@RealmClass
open class DetectedActivityEntity (id: String = UUID.randomUUID().toString(), detectedActivity: String = "", detectedActConfidence: Int = 0, timestamp: Date = Date()) : RealmObject() {
    @PrimaryKey
    var id: String = ""
    var detectedActivity: String = ""
    var confidence: Int = 0
    var timestamp: Date = Date()

    init {
        init(id, detectedActivity, detectedActConfidence, timestamp)
    }

    fun init(id: String, detectedActivity: String = "", confidence: Int = 0, timestamp: Date = Date()) {
        this.id = id
        this.detectedActivity = detectedActivity
        this.confidence = confidence
        this.timestamp = timestamp
    }

    override fun hashCode(): Int {
        // Uppercasing keeps the hash consistent with the case-insensitive equals, so "walk" with
        // confidence 5 and "WALK" with 5 hash alike.
        return 31 * this.detectedActivity.uppercase().hashCode() + this.confidence
    }

    override fun equals(other: Any?): Boolean {
        // Id and timestamp are ignored, and an other that is not an entity yields null and so
        // false.
        return this.detectedActivity.equals((other as? DetectedActivityEntity)?.detectedActivity, true) && this.confidence == (other as? DetectedActivityEntity)?.confidence
    }

    constructor(model: ActivityEvent) : this(model.id, model.detectedActivity, model.confidence, model.timestamp)
}

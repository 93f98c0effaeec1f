/*
 * Holds a labelled event whose id and timestamp default to a random UUID and the creation time.
 */
package caldevex.sdk

import java.util.Date
import java.util.UUID

class LabeledEvent (
        var id:String = UUID.randomUUID().toString(),
        var label:String,
        var timestamp: Date = Date(),
        var date: Pair<String, String>
){

}

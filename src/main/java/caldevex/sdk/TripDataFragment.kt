/*
 * One labeled reading of string values, with a random UUID id and the creation time as defaults.
 */
package caldevex.sdk

import java.util.Date
import java.util.UUID

data class TripDataFragment (
        var id : String = UUID.randomUUID().toString(),
        var label : String,
        var timestamp : Date = Date(),
        var data : Map<String, String>
)

/*
 * Lets Room store Date values as epoch-millisecond Long columns and read them back, keeping null
 * as null.
 */
package caldevex.sdk.shared

import android.arch.persistence.room.TypeConverter
import java.util.Date

class DateConverter {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return if (value == null) null else Date(value)
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}

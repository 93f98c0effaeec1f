/*
 * Room data-access interface that saves LocationEntity rows and reads them back through SQL text
 * built by the caller.
 */
package caldevex.sdk

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.RawQuery
import android.arch.persistence.room.TypeConverters
import caldevex.sdk.shared.DateConverter

@Dao
@TypeConverters(DateConverter::class)
interface LocationDao {

    /**
     * If a row with the same id already exists, it is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(location: LocationEntity)

    @RawQuery
    fun runRawQuery(query: String): List<LocationEntity>
}

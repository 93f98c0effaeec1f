/*
 * Loads every stored location whose timestamp lies in an inclusive date range, optionally narrowed
 * by an extra SQL condition. It emits them once as an AllLocations bundle, bounded by the oldest
 * and newest rows, and then completes. Any failure goes to onError and is logged.
 */
package caldevex.sdk.shared

import com.orhanobut.logger.Logger
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import caldevex.sdk.LocationData
import java.util.Date

internal class LocationsInRangeSubscribe(
    private val predicate: String,
    private val start: Date,
    private val end: Date
) :
    ObservableOnSubscribe<AllLocations> {
  override fun subscribe(observer: ObservableEmitter<AllLocations>) {
    try {
      // A non-empty predicate is pasted verbatim as one more AND clause, so it must be a valid SQL
      // condition over the locations table.
      val addition = if (predicate.isEmpty()) "" else " AND $predicate "
      val query =
          "SELECT * FROM locations WHERE locations.timestamp >= ${start.time} AND " +
              "locations.timestamp <= ${end.time}" +
              addition +
              " ORDER BY locations.timestamp DESC"
      val locations =
          RoomMovementStore.database
              .locationDao()
              .runRawQuery(query)
              .map { location -> LocationData(location) }
              .toTypedArray()
      // Newest first, so the range starts at the last location; an empty range keeps the dates asked.
      val first = locations.lastOrNull()?.timestamp ?: start
      val last = locations.firstOrNull()?.timestamp ?: end
      observer.onNext(AllLocations(first, last, locations))
      observer.onComplete()
    } catch (e: Exception) {
      observer.onError(e)
      Logger.e(e.message)
    }
  }
}

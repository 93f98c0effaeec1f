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
      val first = locations.first().timestamp
      val last = locations.last().timestamp
      observer.onNext(AllLocations(first, last, locations))
      observer.onComplete()
    } catch (e: Exception) {
      observer.onError(e)
      Logger.e(e.message)
    }
  }
}

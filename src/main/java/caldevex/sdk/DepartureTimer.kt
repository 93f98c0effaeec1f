/*
 * Emits 0 at once, then 0, 1, 2… once per second, each wrapped with the time since the previous
 * emission.
 */
package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.schedulers.Timed
import java.util.concurrent.TimeUnit

internal object DepartureTimer {
    fun startTimer(it: Unit): Observable<Timed<Long>> {
        Logger.v(" Departure Timer starting")
        return Observable.interval(1000, TimeUnit.MILLISECONDS)
                .startWith(0L)
                .timeInterval()
    }
}

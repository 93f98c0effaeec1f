/*
 * Builds the departure timer: an immediate 0, then a tick every second, each wrapped with the time
 * since the previous emission.
 */
package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Timed

object DepartureTimerFactory : Function<Unit, Observable<Timed<Long>>> {
    override fun apply(void: Unit): Observable<Timed<Long>> {
        Logger.v(" Departure Timer starting")

        return Observable
                .interval(1000, java.util.concurrent.TimeUnit.MILLISECONDS)
                .startWith(0)
                .timeInterval()
    }
}

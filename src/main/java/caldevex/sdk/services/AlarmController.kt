/*
 * Wraps a lazily built motion monitor: start stores the context and initializes the monitor,
 * observeArrivalAlarm exposes its moving stream, and the remaining methods forward single calls to
 * the monitor.
 */
package caldevex.sdk.services

import android.content.Context
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import caldevex.sdk.protocols.MotionMonitor
import caldevex.sdk.services.manager.AlarmManagerProvider

class AlarmController {

    lateinit var context: Context


    /**
     * Created on first access through ManagerFactory, so no provider exists until a method touches
     * it.
     */
    private val alarmProvider: MotionMonitor by lazy(ManagerFactory)

    private object ManagerFactory : () -> AlarmManagerProvider {
        override fun invoke(): AlarmManagerProvider = createManager()

        private fun createManager(): AlarmManagerProvider {
            return AlarmManagerProvider()
        }
    }

    /**
     * share() lets the subscribers of one returned stream use a single upstream subscription; each
     * call builds a new shared stream.
     */
    fun observeArrivalAlarm(): Observable<Boolean> {
        return alarmProvider.observeMoving().share()
    }

    fun start(context: Context) {
        Logger.i("")
        this.context = context

        alarmProvider.initialize(context)
    }

    fun scheduleAlarm(debounceDelay: Long) {
        alarmProvider.setDebounceDelay(debounceDelay)
    }

    fun cancelAlarm() {
        alarmProvider.start()
    }

    fun stop() {
        alarmProvider.stop()
    }
}

package caldevex.sdk.services.manager

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import caldevex.sdk.AppConstants
import caldevex.sdk.scheduleAlarm
import caldevex.sdk.protocols.MotionMonitor
import caldevex.sdk.services.AlarmIntentService

class ArrivalAlarmController : MotionMonitor {
    /**
     * initialize() must run before setDebounceDelay(), start() or stop-related alarm calls, or this
     * throws.
     */
    lateinit var context: Context
    var arrivalState: ArrivalSubject = ArrivalSubject()

    inner class ArrivalSubject {
        private var subject: PublishSubject<Boolean> = PublishSubject.create()

        fun observe(): Observable<Boolean> {
            return subject
        }

        fun emit() {
            subject.onNext(true)
        }
    }

    override fun initialize(context: Context) {
        this.context = context
    }

    override fun observeMoving(): Observable<Boolean> {
        return arrivalState.observe()
    }

    override fun setDebounceDelay(ms: Long) {
        scheduleAlarm(ms, createAlarmIntent())
    }

    // Cancels any pending arrival alarm
    override fun start() {
        (this.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(createAlarmIntent())
    }

    /**
     * Stopping signals arrival: observers of observeMoving() receive true, and nothing is emitted
     * on start.
     */
    override fun stop() {
        arrivalState.emit()
    }

    private fun createAlarmIntent(): PendingIntent {
        val readyIntent = Intent(this.context, AlarmIntentService::class.java).apply {
            action = AppConstants.ACTION_ARRIVAL_ALARM
        }
        // Request code 55 plus the same intent action makes start() cancel the same alarm
        // setDebounceDelay() scheduled; FLAG_UPDATE_CURRENT reuses that PendingIntent instead of
        // creating another.
        return PendingIntent.getService(this.context, 55, readyIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
}

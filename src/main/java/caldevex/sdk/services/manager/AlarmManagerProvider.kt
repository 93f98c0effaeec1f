/*
 * Turns a one-shot alarm into a motion signal. setDebounceDelay schedules an alarm through
 * scheduleAlarm, and its PendingIntent starts AlarmIntentService with the arrival action. start
 * cancels that alarm, and stop pushes true into the subject that observeMoving exposes. initialize
 * must run first because every intent needs the stored context.
 */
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

internal class AlarmManagerProvider : MotionMonitor {
    lateinit var context: Context

    /**
     * Replacing this field leaves earlier observeMoving subscribers on the old subject.
     */
    var alarmSubject: AlarmSubject = AlarmSubject()

    override fun initialize(context: Context) {
        this.context = context
    }

    override fun setDebounceDelay(delay: Long) {
        scheduleAlarm(delay, createAlarmIntent())
    }

    override fun stop() {
        alarmSubject.emit()
    }

    private fun createAlarmIntent(): PendingIntent {
        val intent = Intent(context, AlarmIntentService::class.java)
        intent.action = AppConstants.ACTION_ARRIVAL_ALARM

        // Request code 55 and the fixed action make each call yield an equal PendingIntent, so
        // start cancels the alarm that setDebounceDelay set.
        val pendingIntent = PendingIntent.getService(context,
                                                      55,
                                                      intent,
                                                      PendingIntent.FLAG_UPDATE_CURRENT)
        return pendingIntent
    }

    override fun start() {
        val alarmService = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmService.cancel(createAlarmIntent())
    }

    override fun observeMoving(): Observable<Boolean> {
        return alarmSubject.asObservable()
    }

    inner class AlarmSubject {
        private var subject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

        fun asObservable(): Observable<Boolean> = subject

        fun emit() {
            subject.onNext(true)
        }
    }
}

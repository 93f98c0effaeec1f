/*
 * Schedules, checks and cancels periodic battery-status reporting. schedule saves the interval,
 * then uses a JobScheduler job on API 21 and above, or below it a repeating AlarmManager alarm
 * that starts AlarmIntentService; cancel2 takes the same branch to undo it. Both alarm paths get
 * their PendingIntent from createPendingIntent, so a cancel matches the alarm that was set.
 */
package caldevex.sdk

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.os.Build
import caldevex.sdk.AppConstants.ACTION_TRANSMIT_BATTERY_STATUS
import caldevex.sdk.services.AlarmIntentService
import caldevex.sdk.services.AppService

fun schedule(context: Context, seconds: Long) {
    AppPreferences.setBatteryReportingInterval(seconds)
    // The stored start level is reset to -1.0 on every reschedule.
    AppPreferences.setBatteryStartLevel(-1.0f);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        scheduleBatteryLevelReportingJob(context, seconds)
    } else {
        // Clears any earlier alarm before the new one is set.
        cancel2(context)
        scheduleAlarm(context, seconds)
    }
}

fun isScheduled(): Boolean {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        val jobscheduler = AppService.context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

        var isScheduled = false;

        val jobInfos = jobscheduler.allPendingJobs;

        jobInfos.forEach {
            if(it.id == BATTERY_JOB_ID) {
                isScheduled = true;
            }
        }

        return isScheduled;
    }
    // Below API 21 this always returns true without checking the alarm.
    return true;
}

fun scheduleAlarm(context: Context, seconds: Long) {
    try {
        val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The first run fires at once and the interval is in milliseconds, so 300 seconds repeats
        // every 300000 ms; failures are only printed.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP,
            System.currentTimeMillis(), seconds * 1000,
            createPendingIntent(context))
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

fun cancel2(context: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        cancelBatteryLevelReportingJob(context)
    } else {
        try {
            val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarm.cancel(createPendingIntent(context))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}

private fun createPendingIntent(context: Context): PendingIntent {
    val intent = Intent(context, AlarmIntentService::class.java)
    intent.action = ACTION_TRANSMIT_BATTERY_STATUS
    // AlarmManager.cancel matches on service, action and request code 343, so a newly built
    // PendingIntent cancels the scheduled alarm.
    return PendingIntent.getService(context, 343, intent, PendingIntent.FLAG_UPDATE_CURRENT)
}

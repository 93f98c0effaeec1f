/*
 * Schedules periodic battery-status reporting. scheduleTransmission saves the interval and resets
 * the start level, then uses a job on Lollipop and later or a repeating alarm on older releases.
 * cancelAlarm follows the same version split, and isJobScheduled looks up the battery job by id.
 */
package caldevex.sdk

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import caldevex.sdk.Constants.ACTION_TRANSMIT_BATTERY_STATUS
import caldevex.sdk.services.AlarmIntentService
import caldevex.sdk.services.AppService

internal fun scheduleTransmission(context: Context, intervalSeconds: Long) {
    AppPreferences.setBatteryReportingInterval(intervalSeconds)
    AppPreferences.setBatteryStartLevel(-1.0F)

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        scheduleBatteryLevelReportingJob(context, intervalSeconds)
    } else {
        // Cancelling first leaves only the alarm with the new interval; on this branch cancelAlarm
        // takes its alarm path, matching the PendingIntent from createAlarmIntent.
        cancelAlarm(context)
        setRepeatingAlarm(context, intervalSeconds)
    }
}

internal fun isJobScheduled(): Boolean {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        val context = AppService.context
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as android.app.job.JobScheduler
        val jobs = jobScheduler.allPendingJobs
        jobs.forEach { job ->
            // battery level reporting job
            if (job.id == BATTERY_JOB_ID) {
                return true
            }
        }
        return false
    } else {
        // Before Lollipop there is no job to look up, so this reports true whether or not an alarm
        // is set.
        return true
    }
}

internal fun setRepeatingAlarm(context: Context, intervalSeconds: Long) {
    try {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The first run fires now, then every intervalSeconds * 1000 ms, e.g. 300 s gives 300000
        // ms; RTC_WAKEUP wakes the device.
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(),
                intervalSeconds * 1000,
                createAlarmIntent(context))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

internal fun cancelAlarm(context: Context) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        cancelBatteryLevelReportingJob(context)
    } else {
        try {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(createAlarmIntent(context))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

private fun createAlarmIntent(context: Context): PendingIntent {
    val intent = Intent(context, AlarmIntentService::class.java)
    intent.action = ACTION_TRANSMIT_BATTERY_STATUS
    // FLAG_UPDATE_CURRENT keeps one PendingIntent for this service, action and request code, so
    // setting and cancelling refer to the same alarm.
    return PendingIntent.getService(context, 343, intent, PendingIntent.FLAG_UPDATE_CURRENT)
}

/*
 * Gathers battery readings and schedules background work through AlarmManager and JobScheduler.
 * readBatteryState compares the current sticky battery broadcast with a baseline level and
 * timestamp kept in AppPreferences, then resets that baseline, so each call reports the stretch
 * since the previous call. Battery capacity comes from BatteryManager counters or, when those give
 * nothing, from a reflected platform power profile. The job helpers register persisted periodic
 * jobs under two fixed ids, both aimed at ServiceRestartJobService, and the cancel helpers remove
 * them by the same ids.
 */
package caldevex.sdk

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.support.annotation.RequiresApi
import com.orhanobut.logger.Logger
import java.util.concurrent.TimeUnit
import caldevex.sdk.services.AppService
import caldevex.sdk.services.ServiceRestartJobService

/**
 * Fixed ids let a later schedule call replace the existing job and let cancel find it; the two ids
 * differ so the restart and battery jobs don't replace each other.
 */
internal const val SERVICE_RESTART_JOB_ID =22
internal const val BATTERY_JOB_ID =23

@RequiresApi(21)
internal fun estimateBatteryCapacity(): Int {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        val bm = AppService.context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val chargeCounter = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)
        val remainingPercent = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        // Integer division runs before the multiply: a counter of 3,000,000 at 75% gives 40,000 *
        // 100 = 4,000,000. An unsupported counter (Integer.MIN_VALUE), a zero counter or zero
        // percent yields 0, so the caller falls back.
        val capacityMah = if(chargeCounter!=Integer.MIN_VALUE && chargeCounter!=0 && remainingPercent!=0) (chargeCounter/remainingPercent)*100 else 0

        return capacityMah
    }
    return 0
}
internal fun getBatteryCapacityMah(context: Context): Double {
    var capacityMah:Double = 0.0
    val profileClassStr = "com.android.internal.os.PowerProfile"
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        capacityMah = estimateBatteryCapacity().toDouble()
    }

    // A zero estimate means the counter route gave nothing; the reflected PowerProfile is then
    // asked for getBatteryCapacity, and any failure, including a missing class or a non-Double
    // result, leaves 0.0.
    if (capacityMah > 0) {
        return capacityMah
    } else {
        capacityMah = 0.0
        try {
            val powerProfile: Any = Class.forName(profileClassStr)
                    .getConstructor(Context::class.java)
                    .newInstance(context)
            val value: Any? = Class.forName(profileClassStr)
                    .getMethod("getBatteryCapacity")
                    .invoke(powerProfile)
            capacityMah = value as Double
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return capacityMah
}


internal fun scheduleAlarm(delayInMillis:Long, pIntent:PendingIntent){
    // Uses wall-clock time with RTC_WAKEUP, so the alarm wakes the device at now plus the delay.
    val triggerAt = System.currentTimeMillis() + delayInMillis
    val mgr = AppService.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    try {
        // Before Marshmallow it uses setExact from KitKat on and set before that; from Marshmallow
        // it uses setExactAndAllowWhileIdle, so the alarm can also fire during Doze.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) mgr.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pIntent)
            else mgr.set(AlarmManager.RTC_WAKEUP, triggerAt, pIntent)
        } else {
            mgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt,pIntent)

        }
    }
    catch (e: SecurityException){
        // A SecurityException from the exact call leads to a retry with setExact or set; any other
        // exception is only printed and leaves no alarm.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) mgr.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pIntent)
        else mgr.set(AlarmManager.RTC_WAKEUP, triggerAt, pIntent)

    }
    catch (e: Exception){
       e.printStackTrace()

    }
}
@RequiresApi(21)
internal fun scheduleServiceRestartJob(context: Context) {
    Logger.i("scheduleServiceRestartJob")
    val jobServiceComponentName = ComponentName(context, ServiceRestartJobService::class.java)
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
        return
    }
    val builder = JobInfo.Builder(SERVICE_RESTART_JOB_ID, jobServiceComponentName)
    // 12 hours converts to 43,200,000 ms; a persisted job survives a reboot, and the job waits for
    // any network connection.
    builder.setPeriodic(TimeUnit.MILLISECONDS.convert(12, TimeUnit.HOURS))
    builder.setPersisted(true)
    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
    val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
    val resultCode = jobScheduler.schedule(builder.build())
    // A failed schedule is neither retried nor reported; only success is logged.
    if (resultCode == JobScheduler.RESULT_SUCCESS) {
        Logger.v("Licence Job scheduled successfully!")
    }
}



internal fun cancelServiceRestartJob(context: Context) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        val tm = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        tm.cancel(SERVICE_RESTART_JOB_ID)
    }
}

@RequiresApi(21)
internal fun scheduleBatteryLevelReportingJob(context: Context, jobIntervalInSeconds:Long) {
    Logger.i("scheduleBatteryLevelReportingJob")
    val jobServiceComponentName = ComponentName(context,
            ServiceRestartJobService::class.java)
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
        return
    }
    val builder = JobInfo.Builder(BATTERY_JOB_ID, jobServiceComponentName)
    // Seconds become milliseconds, e.g. 3,600 gives 3,600,000; newer Android versions raise
    // periods below their own minimum.
    builder.setPeriodic(TimeUnit.MILLISECONDS.convert(jobIntervalInSeconds, TimeUnit.SECONDS))
    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
    builder.setPersisted(true)

    val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
    val resultCode = jobScheduler.schedule(builder.build())
    if (resultCode == JobScheduler.RESULT_SUCCESS) {
        Logger.v("Battery Job scheduled successfully!")
    }
}

internal fun cancelBatteryLevelReportingJob (context: Context) {
    Logger.i("cancelBatteryLevelReportingJob")
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        jobScheduler.allPendingJobs
        // Cancelling an id with no pending job does nothing.
        jobScheduler.cancel(BATTERY_JOB_ID)
    }
}

internal fun readBatteryState(context: Context): BatteryStats {
    var ret:BatteryStats = BatteryStats()
    try {
        // Registering a null receiver for ACTION_BATTERY_CHANGED only returns the last sticky
        // broadcast; if none comes back, the !! below throws and the catch returns empty stats.
        val batteryStatus = context?.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // Scales the level to a percent, e.g. level 30 of scale 50 gives 60.0.
        val currentLevel = batteryStatus!!.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 1f / batteryStatus!!.getIntExtra(BatteryManager.EXTRA_SCALE, -1) * 100.0f
        // On the first call no baseline exists (the stored level is -1), so the current reading
        // becomes the baseline and empty stats are returned.
        if (AppPreferences.getBatteryStartLevel() < 0) {
            AppPreferences.setBatteryStartTimeStamp(System.currentTimeMillis())
            AppPreferences.setBatteryStartLevel(currentLevel)
            return ret
        }
        //charging?
        val status = batteryStatus!!.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        val plugged = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL)
        // True when the stored last-charging time falls between the baseline time and now, meaning
        // charging happened during this interval.
        val lastChargingWithinInterval = AppPreferences.getLastChargingTimeStamp() >= (AppPreferences.getBatteryStartTimeStamp()) && AppPreferences.getLastChargingTimeStamp() <= System.currentTimeMillis()
        var health = ""
        // Codes not listed here, such as cold, leave health as an empty string.
        when(batteryStatus!!.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)){
            BatteryManager.BATTERY_HEALTH_GOOD -> health = "good"
            BatteryManager.BATTERY_HEALTH_UNKNOWN -> health =  "unknown"
            BatteryManager.BATTERY_HEALTH_DEAD -> health =  "dead"
            BatteryManager.BATTERY_HEALTH_OVERHEAT -> health =  "overheat"
            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> health =  "over voltage"
            BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> health =  "unspecified failure"
        }

        ret = BatteryStats()
        ret.levelAtStart = AppPreferences.getBatteryStartLevel()
        ret.levelAtEnd = currentLevel
        ret.levelCheckInterval = System.currentTimeMillis() - AppPreferences.getBatteryStartTimeStamp()
        // Converts milliseconds to whole seconds: a baseline at 10:00:00 read at 10:30:00 gives
        // 1,800,000 ms, stored as 1800.
        ret.levelCheckInterval = ret.levelCheckInterval/1000
        // 1 if the device is charging or full now, or charged during the interval; 0 only when
        // neither holds.
        ret.rechargedInInterval = if(plugged == false && lastChargingWithinInterval == false) 0 else 1
        ret.batteryCapacity = getBatteryCapacityMah(context)
        ret.batteryHealth = health
        ret.batteryTechnology = batteryStatus?.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)
        //set current state
        AppPreferences.setBatteryStartTimeStamp(System.currentTimeMillis())
        AppPreferences.setBatteryStartLevel(currentLevel)

    }
    catch (ex:Exception){
        Logger.e(ex.localizedMessage)
        // Any failure logs the message and returns empty stats.
        ret = BatteryStats()
    }

    return ret
}

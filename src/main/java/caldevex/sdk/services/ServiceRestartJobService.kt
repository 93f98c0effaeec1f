/*
 * Runs two scheduled jobs chosen by job id: a licence check and a battery-level report. onStartJob
 * starts the work asynchronously and returns true, and each job reports back through JobCallback,
 * which calls jobFinished once the network call ends. The licence check copies server
 * configuration into AppPreferences, schedules or cancels battery reporting, and records
 * kill-switch state in Hawk, stopping AppService when that state changes.
 */
package caldevex.sdk.services

import android.annotation.TargetApi
import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Build
import com.google.gson.JsonObject
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Date
import org.json.JSONException
import caldevex.sdk.ApiProvider
import caldevex.sdk.ApiService
import caldevex.sdk.AppPreferences
import caldevex.sdk.BATTERY_JOB_ID
import caldevex.sdk.BatteryStats
import caldevex.sdk.EventRequestFactory
import caldevex.sdk.cancel2
import caldevex.sdk.isScheduled
import caldevex.sdk.readBatteryState
import caldevex.sdk.schedule

class ServiceRestartJobService : JobService() {
    /**
     * Signals the end of a job's work; success false would ask the scheduler to reschedule, though
     * all calls in this class pass true.
     */
    interface JobCallback {
        fun onCompleted(success: Boolean)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onStopJob(params: JobParameters): Boolean {

        if (params.jobId == 22) {
            Logger.v("Stop LICENCE_CHECK_JOB_ID job")
        } else {
            Logger.v("Stop BATTERY_LEVEL_REPORTING_JOB_ID job")
        }

        // Returning true asks the job scheduler to reschedule a job that was stopped before
        // finishing.
        return true
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onStartJob(params: JobParameters): Boolean {

        // Job id 22 runs the licence check; BATTERY_JOB_ID runs the battery report.
        if (params.jobId == 22) {

            Logger.v("Start LICENCE_CHECK_JOB_ID job")

            checkLicence(object : JobCallback {
                override fun onCompleted(success: Boolean) {
                    // With success true, needsReschedule is false, so the job ends without a
                    // retry.
                    jobFinished(params, !success)
                }
            })
        } else if (params.jobId == BATTERY_JOB_ID) {

            Logger.v("Start BATTERY_LEVEL_REPORTING_JOB_ID job")

            reportBatteryStatus(object : JobCallback {
                override fun onCompleted(success: Boolean) {
                    jobFinished(params, !success)
                }
            })
        }

        // True tells the system the work continues on another thread and jobFinished will be
        // called later.
        return true
    }

    private fun reportBatteryStatus(callback: JobCallback) {
        val apiService = ApiProvider.getApiService()

        // The battery state is read on the calling thread when just() is built; only delivery to
        // the consumer moves to the computation scheduler.
        Observable.just(readBatteryState(this))
                .subscribeOn(Schedulers.computation())
                .subscribe(
                        BatteryReportConsumer(
                                apiService,
                                callback))
    }

    private fun checkLicence(callback: JobCallback) {

        // The created observable never emits; subscribing on the computation scheduler just starts
        // the licence request from that thread.
        Observable.create<Any> { observer ->
            ApiProvider.getApiService().authenticateLicense(EventRequestFactory().buildDeviceData())
                    .subscribe({ responseElement ->
                        val response = responseElement.asJsonObject
                        // A false success flag means the kill switch is on.
                        val isKillSwitchFlagActive = !response.get("success").asBoolean

                        // A JSONException here is only printed, so the timestamp and kill-switch
                        // steps below still run.
                        try {
                            val configuration = response.getAsJsonObject("configuration")
                            val activityRecognitionDelay = configuration.get("activity_recognition_delay").asLong
                            val locationUpdateFrequency = configuration.get("location_update_frequency").asLong

                            AppPreferences.setActivityRecognitionDelay(activityRecognitionDelay)
                            AppPreferences.setLocationUpdateFrequency(locationUpdateFrequency)

                            // handle battery reporting interval
                            val batteryLevelReportingEnabled = configuration.get("battery_level_reporting_enabled").asLong
                            val batteryLevelReportingInterval = configuration.get("battery_level_reporting_interval").asLong

                            // Any value other than 1 cancels battery reporting. Example: enabled
                            // 1, stored interval 3600, server 1800 schedules again with 1800; with
                            // equal intervals it schedules only if no job is scheduled yet.
                            if (batteryLevelReportingEnabled == 1L) {
                                if(AppPreferences.getBatteryReportingInterval() != batteryLevelReportingInterval || !isScheduled()) {
                                    // enable battery level reporting & set interval
                                    schedule(this@ServiceRestartJobService, batteryLevelReportingInterval)
                                }

                            } else {
                                // disable battery level reporting
                                cancel2(this@ServiceRestartJobService)
                            }

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                        // Recorded on every successful response, whether or not the flag is set.
                        Hawk.put("lastLicenseAuthenticationAt", Date())

                        Logger.v("licence auth Kill switch checks")

                        // killSwitchActiveSince holds when the flag was last seen on. AppService
                        // is stopped on a change: first seen on (no key, flag on) or cleared (key
                        // present, flag off); while the flag stays on, the date is refreshed.
                        if (!Hawk.contains("killSwitchActiveSince")) {
                            if (isKillSwitchFlagActive) {
                                Hawk.put("killSwitchActiveSince", Date())
                                AppService.stopService(this@ServiceRestartJobService)
                            } else {
                                Hawk.delete("killSwitchActiveSince")
                            }
                        } else {
                            if (isKillSwitchFlagActive) {
                                Hawk.put("killSwitchActiveSince", Date())
                            } else {
                                Hawk.delete("killSwitchActiveSince")
                                AppService.stopService(this@ServiceRestartJobService)
                            }
                        }

                        Logger.v("licence check sync success $observer")
                        callback.onCompleted(true)
                    }, { error ->
                        Logger.v("licence check sync failure $error")
                        // Failures also report success, so jobFinished is called without a
                        // reschedule request.
                        callback.onCompleted(true)
                    })

        }.subscribeOn(Schedulers.computation()).subscribe()
    }

    /**
     * Posts one battery snapshot and finishes the job with success on both outcomes.
     */
    private class BatteryReportConsumer(private val apiService: ApiService, val callback: JobCallback) : Consumer<BatteryStats> {

        @Throws(Exception::class)
        override fun accept(batteryStats: BatteryStats) {
            onBatteryStatus(batteryStats)
        }

        fun onBatteryStatus(batteryStats: BatteryStats) {
            val response = EventRequestFactory().sendJson(batteryStats.toJson.asJsonObject)
            Logger.i("Battery event${response}")

            val payload = EventRequestFactory().sendJson(batteryStats.toJson.asJsonObject) as JsonObject

            // Both branches complete with success, so the job is never rescheduled after a failed
            // post.
            apiService.postEvents(payload).subscribe(
                    Consumer {
                        Logger.v("battery reporting success $it")
                        callback.onCompleted(true)
                    },
                    Consumer {
                        Logger.v("battery reporting error => $it")
                        callback.onCompleted(true)
                    })
        }
    }
}

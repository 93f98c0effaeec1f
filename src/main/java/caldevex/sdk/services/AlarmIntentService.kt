/*
 * Handles alarm intents on the IntentService worker thread: an arrival-alarm action stops the
 * shared alarm controller, and a battery action reads the device battery state and posts it as an
 * event through the API service, logging the outcome.
 */
package caldevex.sdk.services

import android.app.IntentService
import android.content.Intent
import com.google.gson.JsonObject
import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer
import caldevex.sdk.ApiProvider
import caldevex.sdk.AppConstants
import caldevex.sdk.EventRequestFactory
import caldevex.sdk.readBatteryState

class AlarmIntentService : IntentService("AlarmPendingService") {

    override fun onHandleIntent(intent: Intent?) {
        Logger.v(intent?.action)

        // A null intent or any other action matches no branch and is ignored.
        when (intent?.action) {
            AppConstants.ACTION_ARRIVAL_ALARM -> {
                AppService.alarmController.stop()
            }
            AppConstants.ACTION_TRANSMIT_BATTERY_STATUS -> {
                reportBatteryStatus(intent)
            }
        }
    }

    private fun reportBatteryStatus(intent: Intent?) {
        val batteryStats = readBatteryState(this)
        val apiService = ApiProvider.getApiService()

        val response = EventRequestFactory().sendJson(batteryStats.toJson.asJsonObject)
        Logger.i("Battery event${response}")

        // The cast throws ClassCastException if sendJson returns anything other than a JsonObject.
        val payload = EventRequestFactory().sendJson(batteryStats.toJson.asJsonObject) as JsonObject

        // Results go only to the log; a failed post is not retried here.
        apiService.postEvents(payload)
                .subscribe(BatterySuccessConsumer,
                        BatteryErrorConsumer)
    }

    /**
     * Stateless singletons, so one instance serves every call.
     */
    private object BatterySuccessConsumer : Consumer<Unit> {
        private fun logSuccess(response: Unit?) {
            Logger.v("battery reporting success $response")
        }

        @Throws(Exception::class)
        override fun accept(response: Unit?) {
            logSuccess(response)
        }
    }

    private object BatteryErrorConsumer : Consumer<Throwable> {
        private fun logError(error: Throwable) {
            Logger.v("battery reporting error => $error")
        }

        override fun accept(error: Throwable) {
            logError(error)
        }
    }
}

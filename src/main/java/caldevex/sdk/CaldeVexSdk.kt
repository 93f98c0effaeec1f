/*
 * Holds the SDK's entry steps. init has to run before start, stop or any setting that reaches
 * AppService, because init is what creates AppService.instance and initialises Hawk.
 */
package caldevex.sdk

import android.content.Context
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger
import caldevex.sdk.protocols.CaldeVexCallback
import caldevex.sdk.services.AppService

/**
 * What CaldeVex forwards to: sets the SDK up, starts and stops tracking, and stores the settings.
 */
internal object caldeVexSdk {

    fun init(context: Context) {
        Logger.i("")
        // Hawk and AppService get the application context, so a passed Activity is not kept alive
        // by the SDK.
        val appContext = context.applicationContext
        Hawk.init(appContext)
        AppService.init(appContext)
    }

    fun start(callback: CaldeVexCallback) {
        Logger.i("")
        // Scheduled before either check, so the restart job exists even when start then reports an
        // error.
        scheduleServiceRestartJob(AppService.context)
        // While the licence job keeps the kill switch on, nothing starts; job 22 stays scheduled.
        if (Hawk.contains(Constants.KEY_KILL_SWITCH_SINCE)) {
            callback.onError(CaldeVexError.killSwitchActive)
            return
        }
        // A disabled location setting is both recorded as a start-up error and reported to the
        // caller as locationPermissionDenied.
        if (!AppService.instance.detectorController.locationService.isLocationEnabled) {
            AppPreferences.addStartUpError(ErrorEvent(errorType = CaldeVexError.locationPermissionDenied))
            callback.onError(CaldeVexError.locationPermissionDenied)
            return
        }
        AppService.instance.start()
        // The app is marked started only after AppService has started and before the host hears
        // onStarted.
        AppPreferences.markAppStarted()
        callback.onStarted()
    }

    fun stop() {
        AppService.stopService(AppService.context)
    }

    fun setAppFlavor(fla: String) {
        AppPreferences.setAppFlavor(fla)
    }

    fun setCustomParameter(params: Map<String, String?>) {
        // Null values are dropped before tracking. For example, "plan" to null sends nothing for
        // that key, and the !! cannot throw after this filter.
        Analytics.trackEvent(params.filterValues { it != null }.mapValues { it.value!! })
    }

    fun setWebHookURL(url: String) {
        Analytics.sendWebhook(url)
    }
}

/*
 * Bridges Google Play services activity recognition into an RxJava stream. After connect stores
 * the context, startMonitoring requests updates at the delay read from AppPreferences, using a
 * PendingIntent that targets a service. The system then starts ActivityRecognitionService, which
 * extracts each result and passes it through AppService to a manager's onActivityResult. That call
 * pushes the result into a PublishSubject, and getActivityUpdates exposes that subject.
 * stopMonitoring removes the updates using an equal PendingIntent.
 */
package caldevex.sdk.services.manager

import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityRecognitionResult
import com.jakewharton.rx.ReplayingShare
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicInteger
import caldevex.sdk.ResolvableException
import caldevex.sdk.AppPreferences
import caldevex.sdk.protocols.ActivityRecognitionManager
import caldevex.sdk.services.AppService

class ActivityRecognitionManagerProvider : ActivityRecognitionManager {
    private val counter = AtomicInteger(0)
    /**
     * Set by connect, and read by every method that builds an intent or the client, so connect
     * must come first or a lateinit access error is thrown.
     */
    private lateinit var context: Context
    private val delegateProxy = DelegateProxy()
    /**
     * Built once, on first use, from the context held at that moment; a later connect with another
     * context does not replace the client.
     */
    private val clientLazy by lazy { ActivityRecognitionClient(context) }

    override fun connect(context: Context) {
        Logger.i("")
        this.context = context
    }

    override fun getPendingIntent(): PendingIntent {
        val intent = Intent(context, ActivityRecognitionService::class.java)

        // Request code 77 with FLAG_UPDATE_CURRENT makes each call return a matching
        // PendingIntent, which is what lets removeUpdates cancel the registration made by
        // requestUpdates.
        return PendingIntent.getService(context,
                                         77,
                                         intent,
                                         PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private val activityRecognitionClient: ActivityRecognitionClient get() { return clientLazy }

    override fun requestUpdates(delay: Long, pendingIntent: PendingIntent) {
        activityRecognitionClient.requestActivityUpdates(delay, pendingIntent)
    }

    override fun removeUpdates(pendingIntent: PendingIntent) {
        activityRecognitionClient.removeActivityUpdates(pendingIntent)
    }

    override fun getActivityUpdates(): Observable<ActivityRecognitionResult> {
        // Each call gives its own share: a subscriber gets only the results that come after it.
        return delegateProxy.asObservable().compose(ReplayingShare.instance())
    }

    override fun onActivityResult(result: ActivityRecognitionResult) {
        delegateProxy.emit(result)
    }

    override fun startMonitoring() {
        startReceiver()
    }

    override fun stopMonitoring() {
        Logger.v("Stop AR Manager")

        stopReceiver()
    }

    fun onStart() {
        Logger.i("")
    }

    fun onStop() {
        Logger.i("")
    }

    fun stopTracking() {
        stopMonitoring()
    }

    private fun reset() {
        // After onComplete the PublishSubject delivers no further results, so every stream from
        // getActivityUpdates ends for good.
        delegateProxy.complete()
        counter.set(0)
    }

    private fun handleError(error: ResolvableException) {
        delegateProxy.emitError(error)
    }

    private fun restart() {
        startReceiver()
    }

    private fun startReceiver() {
        Logger.v("Starting AR receiver")

        val delay = AppPreferences.getActivityRecognitionDelay()

        requestUpdates(delay, getPendingIntent())
    }

    private fun stopReceiver() {
        removeUpdates(getPendingIntent())
    }

    inner class DelegateProxy {
        private val subject: PublishSubject<ActivityRecognitionResult> = PublishSubject.create<ActivityRecognitionResult>()

        fun asObservable(): Observable<ActivityRecognitionResult> = subject

        fun emit(result: ActivityRecognitionResult) {
            Logger.v("${result.mostProbableActivity}")
            subject.onNext(result)
        }

        fun emitAll(results: Array<ActivityRecognitionResult>) {
            results.forEach { result -> subject.onNext(result) }
        }

        fun emitError(error: Throwable) {
            subject.onError(error)
        }

        fun complete() {
            subject.onComplete()
        }
    }

    class ActivityRecognitionService : IntentService("ActivityRecognitionIntentService") {

        /**
         * Runs on the IntentService worker thread, so subscribers to the activity stream receive
         * results on that thread unless they observe elsewhere.
         */
        override fun onHandleIntent(intent: Intent?) {
            if (ActivityRecognitionResult.hasResult(intent)) {
                ActivityRecognitionResult.extractResult(intent)?.run {
                    // Results go to whichever manager AppService currently holds, not necessarily
                    // the instance that registered the PendingIntent.
                    AppService.instance.detectorController.activityRecognitionManager().onActivityResult(this)
                }
            }
        }
    }

}

/*
 * Declares the steps of an activity-recognition source, from connect and requestUpdates through
 * getActivityUpdates to removeUpdates and stopMonitoring. Results arrive as Play services
 * ActivityRecognitionResult objects.
 */
package caldevex.sdk.protocols

import android.app.PendingIntent
import android.content.Context
import com.google.android.gms.location.ActivityRecognitionResult
import io.reactivex.Observable

/**
 * Activity recognition results come from a PendingIntent callback and are pushed to subscribers
 * through onActivityResult.
 */
interface ActivityRecognitionManager {

    fun getActivityUpdates(): Observable<ActivityRecognitionResult>

    fun requestUpdates(interval: Long, callbackIntent: PendingIntent)

    fun onActivityResult(result: ActivityRecognitionResult)

    fun startMonitoring()

    fun connect(context: Context)

    fun stopMonitoring()

    fun removeUpdates(pendingIntent: PendingIntent)

    fun getPendingIntent(): PendingIntent
}

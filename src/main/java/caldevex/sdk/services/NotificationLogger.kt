/*
 * Consumer for doOnEach on the activity state stream that logs every notification at verbose level
 * through its toString.
 */
package caldevex.sdk.services

import com.orhanobut.logger.Logger
import io.reactivex.Notification
import io.reactivex.functions.Consumer

internal object NotificationLogger : Consumer<Notification<ActivityState>> {

    override fun accept(notification: Notification<ActivityState>) {
        // Value, error and completion notifications all take this same path.
        logNotification(notification)
    }

    fun logNotification(notification: Notification<ActivityState>) {
        Logger.v(notification.toString())
    }

}

/*
 * Answers each subscription with one Realm query. It opens a Realm and selects records whose start
 * or end falls in the window, plus open-ended ones when includeOpen is set. It then maps them
 * newest-first to MovementEvent, emits one array and completes. The Realm is closed in finally on
 * both paths.
 */
package caldevex.sdk

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.realm.Sort
import caldevex.sdk.controllers.RealmManager
import java.util.Date

internal class RealmEventsSubscriber(
        private val includeOpen: Boolean,
        private val filterStartDate: Date,
        private val filterEndDate: Date): ObservableOnSubscribe<Array<MovementEvent>> {
    override fun subscribe(observer: ObservableEmitter<Array<MovementEvent>>) {
        val realm = RealmManager.instance.openRealm()
        try {
            val query = realm.where(MovementEventRecord::class.java)
            // A record spanning the whole window, e.g. 8:00 to 11:00 against 9:00 to 10:00,
            // matches neither between clause and is left out.
            val transformed = if (includeOpen) {
                query
                        .between("start", filterStartDate, filterEndDate).or()
                        .between("end", filterStartDate, filterEndDate).or()
                        .isNull("end")
            } else {
                query
                        .between("start", filterStartDate, filterEndDate).or()
                        .between("end", filterStartDate, filterEndDate)
            }
            val results = transformed.findAllSorted("createdAt", Sort.DESCENDING)
            val list = arrayListOf<MovementEvent>()
            results.forEach { record ->
                list.add(MovementEvent(record))
            }
            observer.onNext(list.toTypedArray())
            observer.onComplete()
        } catch (e: Exception) {
            // On failure the emitter gets the error, so subscribers are not left waiting.
            e.printStackTrace()
            observer.onError(e)
        } finally {
            RealmManager.instance.closeRealm(realm)
        }
    }
}

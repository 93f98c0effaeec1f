/*
 * Watches published movement events. Once an unsynced one arrives and is followed by 5 quiet
 * seconds, it queries the store for every finished, unsynced record. It then pushes that list into
 * pendingVisits and uploads it through an EventSyncer. The constructor starts this chain, and
 * dispose stops it.
 */
package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.TimeUnit
import caldevex.sdk.shared.MovementRepository

/**
 * Collects unsynced visits from the store and uploads them.
 * */

class VisitsSyncBackgroundService (
        private val store: MovementRepository,
        val eventPublisher: EventPublisher) {

    private var disposables = CompositeDisposable()
    private val minCount: Int = 1
    private val tag = VisitsSyncBackgroundService::class.java.name

    var pendingVisits = ObservableState<List<MovementEvent>>(emptyList())

    init {
        startSync()
    }

    fun startSync() {

        Logger.v("Sync Trigger set to '>=$minCount'")

        disposables.add(eventPublisher
                .events
                .filter(UnsyncedVisitFilter)
                .debounce(5, TimeUnit.SECONDS, Schedulers.io())
                .flatMap {
                    // Queries the full date range and keeps only finished records with no sync
                    // time.
                    store.allMovementEvents(Date().minDate(),
                            Date().maxDate(),
                            "movement_events.synced_at IS NULL AND movement_events.end IS NOT NULL")
                            .map(VisitBatchToArray)
                }
                .subscribeOn(Schedulers.computation())
                .subscribe({
                    // The new list is pushed before uploadPending reads pendingVisits.
                    pendingVisits.subject.onNext(it.toList())
                    uploadPending()
                }, VisitLogConsumer))
    }

    fun uploadPending() {
        pendingVisits.asObservable()
                .take(1)
                .filter { it.size >= minCount }
                .map(VisitBatchFactory)
                .subscribeOn(ApiProvider.scheduler)
                .subscribe({
                    it.uploadAll().doOnComplete {
                        pendingVisits.setValueSilently(emptyList())
                    }.subscribe(VisitSyncDoneConsumer, VisitLogConsumer)
                }, VisitLogConsumer)

    }

    fun dispose() {
        // Only the startSync subscription is held here; clear disposes it and leaves the container
        // usable.
        disposables.clear()
    }

}

/**
 * The bounds of the whole date range: the earliest and the latest date a Date can hold.
 */
private fun Date.minDate(): Date = Date(0)

/**
 * Date(Long.MAX_VALUE) is the largest millisecond value, and both helpers ignore their receiver.
 */
private fun Date.maxDate(): Date = Date(Long.MAX_VALUE)

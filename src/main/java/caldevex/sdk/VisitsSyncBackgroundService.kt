package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Collects unsynced visits from the store and uploads them.
 * */

class VisitsSyncBackgroundService (
        private val store: EventTracker,
        val eventPublisher: EventPublisher) {

    private var disposables = CompositeDisposable()
    private val minCount: Int = 1
    private val tag = VisitsSyncBackgroundService::class.java.name

    var pendingVisits = ObservableState<List<MovementEvent>>(emptyList())

    /**
     * Sync starts as soon as the service is built.
     */
    init {
        startSync()
    }

    fun startSync() {

        Logger.v("Sync Trigger set to '>=$minCount'")

        // Only events with no sync time start a sync.
        eventPublisher
                .events
                .filter(UnsyncedVisitFilter)
                .debounce(5, TimeUnit.SECONDS, Schedulers.io())
                .flatMap {
                    // Queries the full date range and keeps only finished records with no second
                    // update time.
                    store.observeFilteredRecords(Date().minDate(),
                            Date().defaultDate(),
                            ReadyItemFilter)
                            .map(VisitBatchToArray)
                }
                .subscribeOn(Schedulers.computation())
                .subscribe {
                    pendingVisits.subject.onNext(it.toList())
                    // Each store result starts a new one-shot upload on top of the list just
                    // pushed.
                    uploadPending()
                }
    }

    fun uploadPending() {
        pendingVisits.asObservable()
                .filter { it.size >= minCount }
                .take(1)
                .map(VisitBatchFactory)
                .subscribeOn(NetworkClient.scheduler())
                .subscribe({
                    it.concatRequests().doOnComplete {
                        // Cleared silently so the cleared list does not start another upload.
                        pendingVisits.setValueSilently(emptyList())
                    }.subscribe(VisitSyncDoneConsumer)
                }, VisitLogConsumer)

    }

    fun dispose() {
        // Clears the container, but no subscription in this class is added to it.
        disposables.clear()
    }

}

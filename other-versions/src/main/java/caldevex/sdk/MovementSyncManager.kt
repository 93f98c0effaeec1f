/*
 * Uploads a list of movement events one at a time and reports progress as the fraction synced. The
 * constructor splits the payload into batches and records its count as the total. concatRequests
 * turns every event into its own retried upload and chains them in order. createSyncProgress runs
 * that chain and maps each rise of the synced counter to synced divided by total. Each successful
 * upload stamps the event's syncedAt, saves it to the store, and increments the shared counter.
 */
package caldevex.sdk

import com.google.gson.JsonObject
import com.jakewharton.rx.ReplayingShare
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import java.util.Date

/**
 * Class to create an observable that sync all the events
 * It will sync in sequence order using [Observable.concat]
 */
class MovementSyncManager constructor(payload: List<MovementEvent>,
                                      batchSize: Int = 100,
                                      private val api: LicenseApi = NetworkClient.instance.c(),
                                      var store: EventTracker = EventStore()
): Any() {
    /**
     * The init block overwrites this with the constructor argument, so the 100 here only holds
     * until then.
     */
    private var batchSize: Int = 100
    private val disposeBag = DisposeBag()
    /**
     * The grouping only matters at construction, because concatRequests flattens every group back
     * into one ordered list.
     */
    var requests: ArrayList<ArrayList<MovementEvent>>
    private val total = ObservableValue<Int>(0)
    private val synced = ObservableValue<Int>(0)

    val _total: Int? get() { return this.total.nullableValue }

    fun observeSynced(): Observable<Int> { return this.synced.asObservable() }

    fun concatRequests(): Observable<Void?> {
        // Flattening keeps batch order and the order of events within each batch, and every event
        // gets its own retryWhen.
        val requests = this.requests.flatMap { requestGroup ->
            requestGroup.map { movementEvent ->
                Observable.create<Void?>(EventSyncSubscriber(movementEvent, this)).retryWhen(RetryPolicy(5, 15000))
            }
        }

        // concat subscribes to the next upload only after the previous one completes, and an error
        // that gets past retryWhen ends the whole chain.
        return Observable.concat(requests)
    }

    /**
     * ReplayingShare shares one run of the uploads among subscribers and replays the latest
     * fraction to late subscribers; with 120 events, 30 synced emits 0.25.
     */
    fun createSyncProgress(): Observable<Double> {
        return Observable.create<Double>(ObservableOnSubscribe { emitter ->
            val requestDisposable: Disposable = concatRequests().doOnComplete(CompleteAction(emitter)).subscribe({}, { emitter.onError(it) })
            val progressDisposable: Disposable = observeSynced().map {
                // init sets total to the payload count; a zero count syncs nothing, so nothing is
                // divided by it.
                it.toDouble() / total.nullableValue!!
            }.subscribe { emitter.onNext(it) }
            // Disposing the emitter cancels both the upload chain and the progress subscription
            // together.
            val compositeDisposable = CompositeDisposable()
            compositeDisposable.addAll(requestDisposable, progressDisposable)
            emitter.setDisposable(compositeDisposable)
        }).compose(ReplayingShare.instance())
    }

    /**
     * Property initializers above run first, so total already exists when its value is set here.
     */
    init {
        this.requests = payload.batched(batchSize)
        this.batchSize = batchSize
        this.total.setValueSilently(payload.count())
    }

    /**
     * Each subscription sends one event, so every retry resubscribes and sends the same event
     * again.
     */
    private class EventSyncSubscriber(private val movement: MovementEvent, private val manager: MovementSyncManager): ObservableOnSubscribe<Void?> {
        override fun subscribe(em: ObservableEmitter<Void?>) {
            Logger.v((AuthRequest().a(movement) as JsonObject).toString())
            em.setDisposable(manager.api.a(AuthRequest().a(movement) as JsonObject)
                    .doOnComplete { em.onComplete() }
                    .subscribe({
                        Logger.v("success sync")
                        // The event is stamped before it is saved, so the store receives it with
                        // its sync time.
                        movement.syncedAt = Date()
                        manager.store.movementEvent(movement)
                        // The incremented count is stored and emitted to progress observers.
                        manager.synced.value = manager.synced.nullableValue!! + 1
                    }, {
                        Logger.v("Sync error => $it")
                        // Forwarding the error lets retryWhen in concatRequests decide whether to
                        // resubscribe.
                        em.onError(it)
                    }))
        }
    }

    /**
     * Connects completion of the upload chain to completion of the progress stream.
     */
    private class CompleteAction(private val emitter: ObservableEmitter<Double>): Action {
        override fun run() {
            emitter.onComplete()
        }

    }
}

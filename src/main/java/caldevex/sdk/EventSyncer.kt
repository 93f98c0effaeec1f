/*
 * Uploads a list of movement events one at a time and reports progress. uploadAll wraps each event
 * in an EventUploader-backed Observable with retries and concatenates them, so uploads run
 * strictly in sequence. EventUploader raises completedCount after each successful post, and
 * observeProgress divides that count by totalCount while driving uploadAll itself.
 */
package caldevex.sdk

import com.jakewharton.rx.ReplayingShare
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import caldevex.sdk.AppConstants.RETRY_COUNT
import caldevex.sdk.shared.DisposeBag
import caldevex.sdk.shared.MovementRepository
import caldevex.sdk.shared.RoomMovementStore

class EventSyncer(payload: List<MovementEvent>, batchSize: Int = 100, api: ApiService = ApiProvider.getApiService(), store: MovementRepository = RoomMovementStore) {

    private val disposeBag = DisposeBag();

    private var batchSize: Int = 100
    private val totalCount = ObservableState(0);
    internal val completedCount = ObservableState(0)
    var batches: ArrayList<ArrayList<MovementEvent>> = payload.chunks(batchSize);
    internal val api: ApiService
    lateinit var store: MovementRepository

    init {
        this.batchSize = batchSize;
        this.api = api
        this.store = store;

        // totalCount is seeded with the payload size and is the divisor in observeProgress.
        totalCount.setValueSilently(payload.size)
    }

    fun getTotalCount(): Int? {
        return totalCount.peekValue()
    }

    fun observeCompleted(): Observable<Int> {
        return completedCount.asObservable();
    }

    fun uploadAll(): Observable<Void> {
        var wrappedValues = mutableListOf<Observable<Void>>();
        batches.forEach {
            val values = it.map{
                // Each subscription reposts the event, so every retry from RetryWithDelay
                // (maxRetries RETRY_COUNT, 15000 ms delay) sends it again.
                Observable.create<Void>(EventUploader(it, this)).retryWhen(
                    RetryWithDelay(maxRetries = RETRY_COUNT, delayMillis = 15000)
                )
            }
            wrappedValues.addAll(values);
        }

        // concat starts the next upload only after the previous one completes; an error that
        // outlasts its retries ends the chain and skips the rest.
        return Observable.concat(wrappedValues);
    }

    fun observeProgress(): Observable<Double> {

        // With 250 events and 40 posted, the count emits 40 / 250 = 0.16; ReplayingShare lets
        // subscribers share one upload run and gives late ones the last fraction.
        return Observable.create<Double> { emitter ->

            val progressSub = this.completedCount.asObservable()
                .map { it.toDouble() / totalCount.peekValue()!! }
                .subscribe { emitter.onNext(it) }

            val uploadSub = this.uploadAll().doOnComplete {
                emitter.onComplete()
            }.subscribe({}, { emitter.onError(it) })

            val disposable = CompositeDisposable()
            disposable.addAll(uploadSub, progressSub)
            // Disposing the emitter cancels both the upload and the progress subscription.
            emitter.setDisposable(disposable)
        }.compose(ReplayingShare.instance())
    }
}

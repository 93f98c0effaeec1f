/*
 * Loads the stored startup errors into an observable list. As soon as a list with at least
 * minErrorCount entries appears, it hands that list to a BatchUploader on ApiProvider.scheduler
 * and empties the list once the whole upload completes.
 */
package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.disposables.CompositeDisposable

/**
 * Uploads the stored error events once enough of them are pending.
 * */

class ErrorSyncController {

    private val minErrorCount = 1

    private var disposables = CompositeDisposable()

    var errors = ObservableState<List<ErrorEvent>>(emptyList())

    init {
        Logger.i("")
    }

    /**
     * Runs after the property initializers above, so errors and minErrorCount already exist when
     * uploadErrors subscribes.
     */
    init {
        uploadErrors()
    }

    fun uploadErrors() {
        Logger.i("starting error list: ${AppPreferences.getStartUpErrors()}")
        errors.subject.onNext(AppPreferences.getStartUpErrors())
        errors.asObservable()
                .filter { it.size >= minErrorCount }
                .take(1)
                .map(ErrorBatchFactory)
                .subscribeOn(ApiProvider.scheduler)
                .subscribe({
                    it.upload().doOnComplete {
                        errors.setValueSilently(emptyList())
                    } .subscribe(ErrorSyncDoneConsumer, ErrorLogConsumer)
                }, ErrorLogConsumer)
    }

}

/*
 * Uploads the start-up errors stored in AppPreferences once there is at least one. sendErrors
 * publishes the stored list into errors, then waits for the first list with minErrorCount or more
 * items and wraps it in a BatchUploader. When the upload completes, errors is reset to an empty
 * list.
 */
package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class ErrorListMonitor {

    init {
        Logger.i("")
    }

    private val disposables = CompositeDisposable()
    private val minErrorCount = 1

    var errors = ObservableState<List<ErrorEvent>>(listOf())


    fun sendErrors() {
        Logger.i("starting error list: ${AppPreferences.getStartUpErrors()}")
        errors.subject.onNext(AppPreferences.getStartUpErrors())

        // take(1) limits each call to a single upload, and an empty list is filtered out, so it
        // never triggers one.
        errors.asObservable().filter {
            it.size >= minErrorCount
        }.take(1).map(ErrorBatchMapper).subscribeOn(ApiProvider.scheduler).subscribe({
            it.upload().doOnComplete {
                errors.value = listOf()
            }.subscribe(CompletionConsumer)
        }, ErrorPrintConsumer)
    }

    object ErrorBatchMapper : Function<List<ErrorEvent>, BatchUploader> {

        override fun apply(errors: List<ErrorEvent>): BatchUploader {
            return BatchUploader(errors)
        }
    }


    object CompletionConsumer : Consumer<Void> {

        override fun accept(t: Void?) {
        }
    }

    object ErrorPrintConsumer : Consumer<Throwable> {

        override fun accept(t: kotlin.Throwable?) {
            t?.printStackTrace()
        }
    }


}

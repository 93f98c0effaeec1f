/*
 * Collects RxJava subscriptions so they can be ended together. add rejects new entries once
 * disposeAll has run, until reset clears that flag. remove drops one entry and disposes it if it
 * is still live.
 */
package caldevex.sdk.shared

import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

class DisposeBag {
    val disposables = ArrayList<Disposable>()
    val disposed = AtomicBoolean(false)

    fun isDisposed(): Boolean {
        return disposed.get()
    }

    fun add(disposable: Disposable): Disposable {
        if (disposed.get()) {
            throw RuntimeException("DisposeBag already disposed")
        } else {
            disposables.add(disposable)
        }

        return disposable
    }

    /**
     * Returns true only when this call did the disposing; a disposable that is already disposed
     * yields false even if it was in the list.
     */
    fun remove(disposable: Disposable): Boolean {
        disposables.remove(disposable)

        if(disposable.isDisposed) {
            return false
        }
        else {
            disposable.dispose()
            return true
        }
    }

    fun disposeAll() {
        for(disposable in disposables) {
            if(!disposable.isDisposed) {
                disposable.dispose()
            }
        }
        disposables.clear()
        disposed.set(true)
    }

    fun reset() {
        disposeAll()
        disposed.set(false)
    }
}

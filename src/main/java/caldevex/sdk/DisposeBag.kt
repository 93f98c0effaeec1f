/*
 * Collects Rx disposables so they can be disposed together. After disposeAll, the bag refuses
 * additions until reset clears the flag.
 */
package caldevex.sdk

import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class DisposeBag {
     val disposables = ArrayList<Disposable>()
     val disposed = AtomicBoolean(false)

    val isDisposed
        get() = disposed.get()
    /**
     * After disposeAll this throws RuntimeException instead of taking the disposable, and on
     * success it returns the argument unchanged.
     */
    fun add(disposable: Disposable): Disposable {
        if (!disposed.get()) {
            disposables.add(disposable)

        } else {
            throw  RuntimeException("DisposeBag already disposed")
        }
        return disposable
    }

    /**
     * Returns true only if this call did the disposing. The item is dropped from the list either
     * way, even if it was never added.
     */
    fun remove(disposable: Disposable):Boolean
    {
        disposables.remove(disposable)
        return if (disposable.isDisposed)
            false
        else{
            disposable.dispose()
            true
        }
    }

    fun disposeAll() {
        disposables.forEach {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        disposables.clear()
        disposed.set(true)
    }

    /**
     * Disposes everything and then reopens the bag so add works again.
     */
    fun reset()
    {
        disposeAll()
        disposed.set(false)
    }
}

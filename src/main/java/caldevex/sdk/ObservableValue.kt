package caldevex.sdk

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Holder of a value that publishes each change of [value] to its [subject]; reading and writing [value] is synchronized.
 * @param value Starting value
 */

class ObservableValue<T : Any>(value: T) {
    /**
     * Created empty, so the starting value is never emitted. Subscribers receive the latest value
     * set through value, from the first assignment on.
     */
    var subject: BehaviorSubject<T> = BehaviorSubject.create()

    @get:Synchronized
    @set:Synchronized
    var value: T
        set(newValue) {
            this.nullableValue = newValue
            this.subject.onNext(this.nullableValue)
        }
        get() = this.nullableValue!!

    val asObservable: Observable<T>
        get() = subject

    var nullableValue: T = value
        private set

    /** Sets the value without dispatching it to the subject. */
    fun setValueSilently(newValue: T) {
        this.nullableValue = newValue
    }
}

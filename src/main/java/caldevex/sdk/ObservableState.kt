/*
 * Holds a value behind synchronized accessors and pushes each assigned value to a BehaviorSubject
 * for observers.
 */
package caldevex.sdk

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class ObservableState<T : Any>(initialValue: T) {
    /**
     * Created without a seed, so initialValue is never emitted and subscribers see nothing until
     * value is first set.
     */
    var subject = BehaviorSubject.create<T>()
    private var currentValue: T = initialValue

    var value: T
        @Synchronized get() = currentValue!!
        @Synchronized set(v) {
            currentValue = v
            subject.onNext(v)
        }

    /**
     * Changes the value without emitting, so observers keep the last pushed value until the next
     * set.
     */
    fun setValueSilently(v: T) {
        currentValue = v
    }


    fun asObservable() : Observable<T>{
        return subject
    }

    fun peekValue(): T {
        return this.currentValue
    }
}

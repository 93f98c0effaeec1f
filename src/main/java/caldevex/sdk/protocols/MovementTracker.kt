/*
 * Gives any tracker with a moving stream a debounced, shared form of it. MovementDetector is
 * another name for this same interface, not a separate type.
 */
package caldevex.sdk.protocols

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

interface MovementTracker {

    val moving: Observable<Boolean>

    /**
     * Starts with true so a value is emitted even before any update arrives. Only the last value
     * of each burst is kept once the stream has been quiet for the whole window, in milliseconds.
     * share lets subscribers use a single upstream subscription.
     */
    fun debouncedMoving(window: Long): Observable<Boolean> {
        // Worked case with a window of 5000: true at 0 ms and then false at 2000 ms emit only
        // false, at 7000 ms. The debounce timer runs on the computation scheduler.
        return this.moving
                .startWith(true)
                .debounce(window, TimeUnit.MILLISECONDS, Schedulers.computation())
                .share()
    }
}

/**
 * The movement source the activity-recognition arrival monitor reads.
 */
typealias MovementDetector = MovementTracker

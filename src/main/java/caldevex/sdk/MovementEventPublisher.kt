package caldevex.sdk

import com.jakewharton.rx.ReplayingShare
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.ReplaySubject

/**
 * MovementEventPublisher
 *
 * Class used to bridge the given events to a given stream.
 */
class MovementEventPublisher {

    /**
     * Both subjects live in the companion, so every publisher instance shares one stream.
     */
    companion object {
        /**
         * Buffer of one: late subscribers receive only the most recent event.
         */
        private val eventSubject: ReplaySubject<MovementEvent> = ReplaySubject.createWithSize(1)
        private val lastEventSubject: BehaviorSubject<MovementEvent> = BehaviorSubject.create()
    }

    fun lastEventObservable(): Observable<MovementEvent> {
        // Only the first call subscribes the subject: movementEvents gives it a value at once.
        if (!lastEventSubject.hasValue()) movementEvents().subscribe(lastEventSubject)
        return lastEventSubject
    }

    /**
     * Event stream which are exposed to subscribe
     */
    fun eventStream(): Observable<MovementEvent> = eventSubject.compose(ReplayingShare.instance())

    /**
     * Starts with an unknown event with no location, so subscribers get a value before anything is
     * published.
     */
    fun movementEvents(): Observable<MovementEvent> {
        return eventStream()
            .map(IdentityFunction)
            .startWith(MovementEvent(eventType = EventType.unknown, location = null))
            .compose(ReplayingShare.instance())
    }

    fun publish(movementEvent: MovementEvent) {
        eventSubject.onNext(movementEvent)
    }

    private object IdentityFunction : Function<MovementEvent, MovementEvent> {
        override fun apply(event: MovementEvent): MovementEvent = identity(event)
        fun identity(event: MovementEvent): MovementEvent {
            return event
        }
    }
}

/*
 * Shares one event stream across all instances. The subjects live in the companion object, so
 * every EventPublisher publishes into and reads from the same size-one replay buffer.
 */
package caldevex.sdk

import com.jakewharton.rx.ReplayingShare
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.ReplaySubject

class EventPublisher {
    val events: Observable<MovementEvent>
        get() = eventSubject.compose(ReplayingShare.instance<MovementEvent>())

    /**
     * A new subscriber gets the unknown start event and then the last published event replayed,
     * for example unknown then departure after a departure was published.
     */
    val eventsWithUnknownStart: Observable<MovementEvent>
        get() = events.map { it }
                .startWith(MovementEvent(eventType = EventType.unknown, location = null))
                .compose(ReplayingShare.instance<MovementEvent>())

     fun observeLastEvent(): Observable<MovementEvent> {
        // Only the first call subscribes the subject: eventsWithUnknownStart gives it a value at once.
        if (!lastEventSubject.hasValue()) eventsWithUnknownStart.subscribe(lastEventSubject)
        return lastEventSubject
    }

    fun publish(movementEvent: MovementEvent) {
        eventSubject.onNext(movementEvent)
    }

    companion object {
        private val eventSubject = ReplaySubject.createWithSize<MovementEvent>(1)
        private val lastEventSubject = BehaviorSubject.create<MovementEvent>()
    }
}

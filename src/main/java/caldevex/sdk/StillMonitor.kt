/*
 * Publishes a still event when debounced movement emits and the latest known event is neither an
 * arrival nor a still. The constructor calls observeStill, which builds stillObservable and
 * subscribes to it on the computation scheduler. Each emission from debouncedMoving is paired with
 * the latest event from eventsWithUnknownStart, and the movement flag itself is dropped.
 */
package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import caldevex.sdk.protocols.MovementTracker
import caldevex.sdk.protocols.ServiceProvider
import caldevex.sdk.services.LocationService

class StillMonitor(private val locationService: LocationService,
                   private val eventPublisher: EventPublisher,
                   val movement: MovementTracker,
                   val windowMillis: Long) : ServiceProvider {

  /**
   * Fulfils ServiceProvider by exposing the injected location service.
   */
  override val serviceClient: LocationService
    get() = locationService

  override val settings: EventPublisher
    get() = eventPublisher

  init {
    observeStill()
  }

  /**
   * Assigned by observeStill, which first runs from the init block.
   */
  lateinit var stillObservable: Observable<Void>

  fun observeStill() {
    stillObservable = Observable.create<Void> { observer ->
      movement.debouncedMoving(windowMillis)
          .subscribeOn(Schedulers.computation())
          .withLatestFrom(eventPublisher.eventsWithUnknownStart, LatestEventSelector)
          .filter {
            // Safe calls are used because the event, or its type, is treated as possibly null.
            Logger.v("Event Type => ${it?.eventType?.displayName}")
            // Skip when the latest event is already an arrival or a still
            when (it?.eventType) {
              // An unknown event lets a still be published even when no known event has been
              // published before.
              EventType.unknown -> true
              EventType.arrival, EventType.still -> false
              else -> true
            }
          }
          .subscribe { event ->
            // Position is whatever rawLocationSubject holds at emit time, not at the moment movement
            // stopped.
            val movementEntity = MovementEvent(eventType = EventType.still, location = locationService.rawLocationSubject.value)
            eventPublisher.publish(movementEntity)
            // Completes stillObservable after the first still it publishes.
            observer.onComplete()
          }
    }
    stillObservable.subscribeOn(Schedulers.computation()).subscribe { observeStill() }
  }
}

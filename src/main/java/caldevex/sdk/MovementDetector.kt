/*
 * Reports whether the device is moving as one shared Boolean stream. Each location becomes a
 * distance, and the last nine distances are smoothed with fixed weights. Smoothed values above
 * threshold, sampled at most once every three seconds, emit true. The pipeline starts with no
 * trigger. Each change of bus event type disposes it and rebuilds it with that event as trigger,
 * after which values pass only while the latest bus event has the trigger's type. The stream
 * starts with true and replays its last value to late subscribers.
 */
package caldevex.sdk

import com.jakewharton.rx.ReplayingShare
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import caldevex.sdk.protocols.MovementTracker
import caldevex.sdk.services.LocationService
import java.util.concurrent.TimeUnit

class MovementDetector(val locationService: LocationService,
                       val eventPublisher: EventPublisher,
                       val threshold: Double = 0.0) : MovementTracker {

    lateinit var movementObservable: Observable<Boolean>

    /**
     * Nine symmetric coefficients: the centre value weighs most, and the two values three steps
     * from the centre weigh negative.
     */
    val weights = arrayOf(15.0, -55.0, 30.0, 135.0,
            179.0, 135.0, 30.0, -55.0, 15.0)

    /**
     * Equals the sum of the weights (15-55+30+135+179+135+30-55+15 = 429), so a steady input comes
     * out unchanged: nine distances of 4.0 smooth to 4.0.
     */
    val weightSum = 429.0

    /**
     * Holds the current detectMovement subscription, replaced on every event type change.
     */
    var disposable: Disposable? = null

    // One pipeline, shared by all the detectors that read it.
    override val moving: Observable<Boolean> by lazy { Observable
                .create<Boolean> { observer ->

                    Observable.just(this@MovementDetector)
                            .take(1)
                            .subscribe {

                                // No trigger, so every smoothed value above threshold passes the
                                // event filter.
                                val observable = locationService.locations()
                                disposable = detectMovement(observable, observer)
                            }

                    // Compares only eventType, so repeated events of the same type do not restart
                    // the pipeline.
                    val events = eventPublisher
                            .events
                            .distinctUntilChanged { lhs, rhs -> lhs.eventType == rhs.eventType }
                            .subscribe {


                                // Disposing first keeps a single pipeline feeding the observer at
                                // a time.
                                disposable?.dispose()
                                val observable = locationService.locations()
                                disposable = detectMovement(observable, observer, it)
                            }
                    // The last subscriber's dispose ends the event subscription and the pipeline.
                    observer.setCancellable {
                        events.dispose()
                        disposable?.dispose()
                    }

                }
                .startWith(true)
                .compose(ReplayingShare.instance<Boolean>()) }


    private fun detectMovement(observable: Observable<LocationData>,
                               emitter: ObservableEmitter<Boolean>,
                               triggerEvent: MovementEvent? = null): Disposable {


        // Drops the smoothed value and keeps only the latest bus event, for the trigger check
        // below.
        val passEvent = BiFunction<Double, MovementEvent, MovementEvent> { _, mEvent -> mEvent }

        val subscription = observable
                .subscribeOn(Schedulers.computation())
                .flatMap { locationService.distanceFrom(it) }

                //Get a buffer of 9
                .scan(ArrayList<Double>(), BiFunction<MutableList<Double>, Double, MutableList<Double>> { previous, d ->

                    previous.add(d)

                    val maxSize = weights.size

                    if (previous.size >= maxSize) {

                        try {

                            val subList = ArrayList<Double>()
                            // The window keeps the last nine values: with ten, startPos is 1 and
                            // endPos is 9. The copy becomes the next accumulator, so the list
                            // never grows past ten.
                            val startPos = previous.size - maxSize
                            val endPos = previous.size - 1

                            for (nextInt in startPos..endPos) {
                                subList.add(previous[nextInt])
                            }


                            return@BiFunction subList
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Below nine values the same list is returned, and the size filter below drops
                    // it.
                    previous
                })
                .filter { it.size == weights.size }
                // Weighted (Savitzky-Golay) smoothing over the buffered values
                .map { values ->
                    var sum = 0.0
                    // The size filter guarantees nine values, so each index lines up with a
                    // weight.
                    for (index in values.indices) {
                        sum += values[index] * weights[index]
                    }
                    sum / weightSum
                }
                .filter { it > threshold }
                .throttleLast(3, TimeUnit.SECONDS)
                .observeOn(Schedulers.computation())
                .withLatestFrom(eventPublisher.eventsWithUnknownStart, passEvent)
                .filter { latestEvent ->

                    if (triggerEvent == null) {
                        Logger.v("SavitzkyGolay => NULLS")
                        true
                    } else {
                        Logger.v("SavitzkyGolay => ${latestEvent.eventType} > ${triggerEvent.eventType}")
                        // Only the event type is compared, so the pipeline emits only while the
                        // bus is still in the state that started it.
                        latestEvent.eventType == triggerEvent.eventType
                    }
                }
                .map { true }
                .subscribe {

                    Logger.d("Savitzky Moving => $it")

                    // Every rebuilt pipeline writes to this same emitter, so subscribers see one
                    // continuous stream.
                    emitter.onNext(it)
                }

        return subscription
    }


}

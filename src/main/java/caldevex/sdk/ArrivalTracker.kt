/*
 * Detects arrivals with a quiet-period alarm and reacts to them. Each emission of movement.moving
 * cancels and reschedules the alarm, which pushes it back by intervalMillis. When the alarm fires,
 * it is paired with the latest event from eventsWithUnknownStart. Unless that event was an
 * arrival, location updates are started, and the latest location builds a backdated arrival event
 * that is published. Separately, arrival events on the publisher's stream that have a valid
 * coordinate go to ArrivalAlarmHandler, which adds a geofence there.
 */
package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.disposables.CompositeDisposable
import caldevex.sdk.protocols.MovementTracker
import caldevex.sdk.services.AlarmController
import caldevex.sdk.services.AppService
import java.util.Date

class ArrivalTracker(private val alarmService: AlarmController, val eventPublisher: EventPublisher, val movement: MovementTracker, val intervalMillis: Long) {

    /**
     * Holds the subscriptions made in init and in scheduleAlarm.
     */
    var disposables = CompositeDisposable()

    init {
        Logger.i("")

        // Consecutive events that are equal by MovementEvent equality are dropped, so a repeated
        // arrival adds only one fence.
        disposables.add(
                eventPublisher
                        .events
                        .filter(ArrivalFilter)
                        .filter(LocationFenceFilter)
                        .distinctUntilChanged()
                        .subscribe(ArrivalAlarmHandler, ArrivalErrorHandler)
        )

        scheduleAlarm()
    }

    private fun scheduleAlarm() {
        Logger.i("")

        alarmService.scheduleAlarm(intervalMillis)

        disposables.add(
                movement
                        .moving
                        .subscribe({
                            // Converts intervalMillis to minutes; for example, 300000 ms gives
                            // 5.0.
                            Logger.v("Removing and resetting alarm, due in ${(intervalMillis / 60.0) / 1000.0} mins")
                            alarmService.cancelAlarm()
                            alarmService.scheduleAlarm(intervalMillis)
                        }, AlarmErrorHandler)
        )

        // Items are dropped until eventsWithUnknownStart and locations have each emitted.
        disposables.add(
                alarmService
                        .observeArrivalAlarm()
                        .withLatestFrom(eventPublisher
                                .eventsWithUnknownStart, EventPassThrough)
                        .filter(NotArrivalFilter)
                        .doOnNext(LocationStopper)
                        .withLatestFrom(AppService.locationService.locations(), LocationPicker)
                        .subscribe({ location ->
                            Logger.i("Arrival from alarm at loc $location")

                            val event = MovementEvent(eventType = EventType.arrival, location = location)
                            // Backdates the start by arrivalWindowMs; for example, a start of
                            // 12:10 becomes 12:04.
                            event.startTime = Date(event.startTime.time - arrivalWindowMs)
                            // Records the real detection time in ISO form, apart from the
                            // backdated start.
                            event.meta["VisitDetectedTimestamp"] = Date().toIsoString()
                            eventPublisher.publish(event)
                        }, LocationErrorHandler))
    }

    companion object {
        /**
         * 6 × 60 × 1000 = 360000 ms, six minutes.
         */
        val arrivalWindowMs: Long = 6 * 60 * 1000
    }
}

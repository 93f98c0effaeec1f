package caldevex.sdk

import com.orhanobut.logger.Logger
import io.reactivex.functions.Consumer
import caldevex.sdk.protocols.MotionStateSource
import caldevex.sdk.services.AlarmController
import caldevex.sdk.services.AppService
import java.util.Date

/**
 * Handles alarm related logic for arrivals and publishes arrival movement events.
 * An arrival is detected when the alarm fires without movement resetting it. A geofence is
 * added on arrival so that the exit can be detected.
 */
internal class ArrivalAlarmMonitor(private val alarmService: AlarmController,
                          val eventPublisher: EventPublisher,
                          val movement: MotionStateSource,
                          val alarmTimeMillis: Long) {

    init {
        Logger.i("")
        // Add a geofence for each published arrival with a valid location
        eventPublisher.eventStream
                .filter(ArrivalTypeFilter)
                .filter(ValidLocationFilter)
                .distinctUntilChanged()
                .subscribe(ArrivalRequestConsumer)

        // The alarm is scheduled only after the geofence subscription is in place, so an arrival
        // published from an alarm always reaches it.
        startAlarmFlow()
    }

    private fun startAlarmFlow() {
        Logger.i("")

        alarmService.scheduleAlarm(alarmTimeMillis)

        // Any movement resets the alarm
        movement.observeMoving().subscribe(object: Consumer<Boolean> {
            override fun accept(it: Boolean) {
                // The log converts millis to minutes; with a value of 360000 it reads 6.0 mins.
                Logger.v("Removing and resetting alarm, due in ${(alarmTimeMillis / 60.0) / 1000.0} mins")

                // Stopping first keeps at most one pending alarm, so each movement signal pushes
                // the deadline a full alarmTimeMillis forward.
                alarmService.stopAlarm()
                alarmService.scheduleAlarm(alarmTimeMillis)
            }
        })

        // withLatestFrom drops alarms that fire before any movement event or filtered location has
        // been seen, so no arrival is published then.
        alarmService.alarmSubject
                .withLatestFrom(eventPublisher.movementEvents, MovementPassthrough)
                .filter(NonArrivalTypeFilter)
                .doOnNext(LocationStopConsumer)
                .withLatestFrom(AppService.currLocationService().observeFilteredLocations(), LocationSelector)
                .subscribe(object : Consumer<Location2> {
                    override fun accept(it: Location2) {
                        Logger.i("Arrival from alarm")

                        // The location is the latest filtered fix, not the fix held by the
                        // movement event.
                        var arrivalEvent = MovementEvent(eventType = EventType.arrival , location = it)
                        // Backdate the arrival by the timeout
                        arrivalEvent.start = Date(arrivalEvent.start.time - timeoutMillis)
                        // The detection time is kept in the meta separately, because start no
                        // longer reflects when the arrival was detected.
                        arrivalEvent.meta.put("VisitDetectedTimestamp", formatUtc(Date()))

                        eventPublisher.publish(arrivalEvent)
                    }
                })
    }

    companion object {
        // 6 minutes
        private val TIMEOUT_MILLIS = 360000L

        val timeoutMillis: Long
            get() = TIMEOUT_MILLIS
    }
}

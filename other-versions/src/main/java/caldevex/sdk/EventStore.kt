/*
 * Persists tracking data (detected activities, locations, visits and movement events) into Realm
 * through RealmManager, and reads it back as arrays or RxJava Observables. Every method opens its
 * own Realm instance and closes it in a finally block, so no Realm is shared between calls. The
 * read methods copy managed results into plain objects before that close. Writes go through
 * copyOrUpdateInRealm one entity at a time. The Observable-returning reads run their query only
 * when subscribed, and each picks its own threads.
 */
package caldevex.sdk

import android.os.AsyncTask
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Sort
import caldevex.sdk.controllers.RealmManager
import java.util.Date

/**
 * Implements EventTracker with no fields of its own, so all state lives in the Realm store.
 */
class EventStore : EventTracker {

    override fun recordActivity(activity: DetectedActivityResult) {
        val realm = RealmManager.instance.openRealm()
        try {
            val entity = DetectedActivityEntity(activity)
            RealmManager.instance.copyOrUpdateInRealm(realm, entity)
        } finally {
            RealmManager.instance.closeRealm(realm)
        }
    }

    override fun recordLocation(location: Location2) {
        // The log line comes before the write, so every location is logged even when the write
        // fails.
        Logger.v("Location => Coordinate(${location.latitude},${location.longitude}), +/- ${location.accuracy}m @ ${location.timestamp}")
        val realm = RealmManager.instance.openRealm()
        try {
            val entity = StoredLocation(location)
            RealmManager.instance.copyOrUpdateInRealm(realm, entity)
        } finally {
            RealmManager.instance.closeRealm(realm)
        }
    }

    override fun recordVisit(visit: MovementEvent2, event: MovementEvent?) {
        Logger.v("Visit => Coordinate(${visit.waypoint.latitude},${visit.waypoint.longitude}) @ ${visit.waypoint.accuracy.getMeters()}m, Event => ${event?.eventType?.toWireValue()}")
        val realm = RealmManager.instance.openRealm()
        try {
            // The extra is set only when an event is given; with a null event the visit keeps
            // whatever StoredVisit's constructor gave it.
            val storedVisit = StoredVisit(visit).apply {
                event?.let { this.extra = MovementEventRecord(it) }
            }
            RealmManager.instance.copyOrUpdateInRealm(realm, storedVisit)
        } finally {
            RealmManager.instance.closeRealm(realm)
        }
    }

    override fun recordVisits(visits: Array<MovementEvent2>, event: MovementEvent?) {
        val realm = RealmManager.instance.openRealm()
        try {
            // A null event writes the visits with no extra. Otherwise one MovementEventRecord is
            // shared as extra by every visit in the batch.
            val extraEntry = event?.let { MovementEventRecord(it) }
            for (v in visits) {
                // One log line is written per visit, each naming the same shared event type.
                Logger.v("Visit => Coordinate(${v.waypoint.latitude},${v.waypoint.longitude}) @ ${v.waypoint.accuracy.getMeters()}m, Event => ${event?.eventType?.toWireValue()}")
                val storedVisit = StoredVisit(v).apply {
                    this.extra = extraEntry
                }
                RealmManager.instance.copyOrUpdateInRealm(realm, storedVisit)
            }
        } finally {
            RealmManager.instance.closeRealm(realm)
        }
    }

    /**
     * Emits only the newest stored visit by timestamp and then completes, or signals a
     * MessageException when no visits are stored. The query runs on the io scheduler once
     * subscribed.
     */
    override fun observeVisits(): Observable<MovementEvent2> {
        return Observable.create(object : ObservableOnSubscribe<MovementEvent2> {
            override fun subscribe(observer: ObservableEmitter<MovementEvent2>) {
                val realm = RealmManager.instance.openRealm()
                try {
                    val results = realm.where(StoredVisit::class.java).findAllSorted("timestamp", Sort.DESCENDING)
                    if (results.size > 0) {
                        val realmVisit = realm.where(StoredVisit::class.java).findAllSorted("timestamp", Sort.DESCENDING).first()
                        // The visit is converted to MovementEvent2 before the finally block closes
                        // the Realm, because a managed object can't be read after its Realm is
                        // closed.
                        observer.onNext(MovementEvent2(realmVisit))
                        observer.onComplete()
                    } else {
                        observer.onError(MessageException("Most recent waypoint couldn't be retrieved from the Realm store."))
                    }
                } finally {
                    RealmManager.instance.closeRealm(realm)
                }
            }
        })
                .subscribeOn(Schedulers.io())
    }

    /**
     * With mergeOrReplace true, only an existing record with the event's id is updated. With
     * false, a new record built from the event is written.
     */
    override fun movementEvent(event: MovementEvent, mergeOrReplace: Boolean) {
        Logger.v("Movement Event: $event")
        val realm = RealmManager.instance.openRealm()
        try {
            if (mergeOrReplace) {
                //Merge metadata
                val prevEntry = realm.where(MovementEventRecord::class.java).equalTo("id", event.eventId).findFirst()
                if (prevEntry != null) {
                    //Update previous entry by merging metadata with existing recorded ones
                    val metadata = CollectionUtils.instance.mergeMaps(prevEntry.metadata, event.meta)
                    realm.executeTransaction { prevEntry.metadata = metadata }
                    RealmManager.instance.copyOrUpdateInRealm(realm, prevEntry)
                }
                //Do nothing if a corresponding entry to be merged does not exist!
            } else {
                val entry = MovementEventRecord(event)
                RealmManager.instance.copyOrUpdateInRealm(realm, entry)
            }
        } finally {
            RealmManager.instance.closeRealm(realm)
        }
    }

    /**
     * Returns the still-open events (end is null), newest createdAt first, minus any whose id
     * matches an eventId in ignoring. For example, open records A, B and C with ignoring holding
     * B's id give A then C. An empty ignoring returns all open records.
     */
    override fun filterIgnored(ignoring: Array<MovementEvent>): Array<MovementEvent> {
        Logger.v("Ignoring ${ignoring.size} event(s)")
        var activities: List<MovementEventRecord>? = null
        val realm = RealmManager.instance.openRealm()
        try {
            val results = realm.where(MovementEventRecord::class.java).isNull("end").findAllSorted("createdAt", Sort.DESCENDING)
            if (ignoring.size == 0) {
                activities = results
            } else {
                activities = ArrayList();
                for (activity in results) {
                    if (ignoring.map { it.eventId }.contains(activity.id)) continue
                    activities.add(activity)
                }
            }
            // Mapping to MovementEvent before the finally block closes the Realm keeps the
            // returned array readable afterwards.
            return activities.map { MovementEvent(it) }.toTypedArray()
        } finally {
            RealmManager.instance.closeRealm(realm)
        }
    }

    /**
     * The query work lives in RealmEventsSubscriber. No scheduler is set here, so it runs on the
     * thread that subscribes.
     */
    override fun getEventsBetween(start: Date, end: Date, ongoing: Boolean): Observable<Array<MovementEvent>> {
        return Observable.create(RealmEventsSubscriber(ongoing, start, end))
    }

    /**
     * Emits one AllVisits for visits whose timestamp lies between the two dates, oldest first, and
     * then completes. No scheduler is set, so it runs on the subscribing thread.
     */
    override fun getDailySummaries(filterStartDate: Date, filterEndDate: Date): Observable<AllVisits> {
        return Observable.create(object : ObservableOnSubscribe<AllVisits> {
            override fun subscribe(observer: ObservableEmitter<AllVisits>) {
                val realm = RealmManager.instance.openRealm()
                try {
                    val storedVisits = realm.where(StoredVisit::class.java).between("timestamp", filterStartDate, filterEndDate).findAllSorted("timestamp", Sort.ASCENDING)
                    val simplifiedVisits = ArrayList<MovementEvent2>()
                    for (v in storedVisits) {
                        // Visits missing either location or waypoint are skipped, so the emitted
                        // array can be shorter than the query result.
                        if (v.location != null && v.waypoint != null) {
                            val visit = MovementEvent2(
                                    location = Location2(v.location!!),
                                    waypoint = Waypoint(v.waypoint!!)
                            )
                            simplifiedVisits.add(visit)
                        }
                    }
                    val events = simplifiedVisits.toTypedArray()
                    // The summary's range is the timestamps of the first and last kept visits,
                    // which the ascending sort makes the earliest and latest.
                    val startDate = events.first().timestamp
                    val endDate = events.last().timestamp
                    observer.onNext(AllVisits(startDate, endDate, events))
                    observer.onComplete()
                } finally {
                    RealmManager.instance.closeRealm(realm)
                }
            }
        })
    }

    /**
     * Queries stored locations by date, then applies the predicate in memory. Subscription and
     * delivery both use AsyncTask.SERIAL_EXECUTOR, so these tasks run one at a time in submission
     * order.
     */
    override fun observeFilteredTargets(filterStartDate: Date, filterEndDate: Date, predicate: (StoredLocation) -> Boolean): Observable<AllLocations> {
        val task = object : ObservableOnSubscribe<AllLocations> {
            override fun subscribe(observer: ObservableEmitter<AllLocations>) {
                val realm = RealmManager.instance.openRealm()
                try {
                    val results = realm.where(StoredLocation::class.java).between("timestamp", filterStartDate, filterEndDate).findAllSorted("timestamp", Sort.ASCENDING)
                    // Converting to Location2 here detaches the data from the Realm before it is
                    // closed.
                    val list = results.filter(predicate).map { Location2(it) }
                    val events = list.toTypedArray()
                    val startDate = events.first().timestamp
                    val endDate = events.last().timestamp
                    observer.onNext(AllLocations(startDate, endDate, events))
                    observer.onComplete()
                } catch (e: Exception) {
                    e.printStackTrace()
                    observer.onError(e)
                } finally {
                    RealmManager.instance.closeRealm(realm)
                }
            }
        }

        return Observable.create(task)
                .subscribeOn(Schedulers.from(AsyncTask.SERIAL_EXECUTOR))
                .observeOn(Schedulers.from(AsyncTask.SERIAL_EXECUTOR))
    }

    /**
     * Loads every MovementEventRecord ordered by start ascending and keeps those the predicate
     * accepts. Query and delivery both run on io.
     */
    override fun observeFilteredRecords(filterStartDate: Date, filterEndDate: Date, predicate: (MovementEventRecord) -> Boolean): Observable<AllMovementEvents> {
        val task = object : ObservableOnSubscribe<AllMovementEvents> {
            override fun subscribe(observer: ObservableEmitter<AllMovementEvents>) {
                val realm = RealmManager.instance.openRealm()
                try {
                    val results = realm.where(MovementEventRecord::class.java).findAllSorted("start", Sort.ASCENDING)
                    val list = results.filter(predicate).map({ MovementEvent(it) })
                    // An empty selection completes without emitting any value.
                    if (list.isNotEmpty()) {
                        // startDate and endDate are both start values, taken from the first and
                        // the last matching event.
                        val startDate = list.first().start
                        val endDate = list.last().start
                        observer.onNext(AllMovementEvents(startDate, endDate, list.toTypedArray()))
                    }
                    observer.onComplete()
                } catch (e: Exception) {
                    e.printStackTrace()
                    observer.onError(e)
                } finally {
                    RealmManager.instance.closeRealm(realm)
                }
            }
        }

        return Observable.create(task)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

    /**
     * Emits how many visits in the date range pass the predicate. Counting runs on io and the
     * result is delivered on the Android main thread.
     */
    override fun countEvents(filterStartDate: Date, filterEndDate: Date, predicate: (StoredVisit) -> Boolean): Observable<Int> {
        return Observable.create(object : ObservableOnSubscribe<Int> {
            override fun subscribe(observer: ObservableEmitter<Int>) {
                val realm = RealmManager.instance.openRealm()
                try {
                    val results = realm.where(StoredVisit::class.java).between("timestamp", filterStartDate, filterEndDate).findAllSorted("timestamp", Sort.ASCENDING)
                    val list = results.filter(predicate)
                    // the predicate runs a second time; the count comes from the first pass
                    list.filter(predicate)
                    observer.onNext(list.size)
                    observer.onComplete()
                } finally {
                    RealmManager.instance.closeRealm(realm)
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}

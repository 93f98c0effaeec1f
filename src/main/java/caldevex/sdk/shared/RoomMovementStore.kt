/*
 * Singleton repository over one Room database, which every loader and save task here reaches
 * through its database field. Writes run synchronously on the calling thread, and each visit save
 * is wrapped in a transaction. Reads are SQL strings with dates embedded as epoch milliseconds,
 * handed to an ObservableOnSubscribe that runs the query only when the returned Observable is
 * subscribed. Only allLocations pins its subscription and delivery to AsyncTask's serial executor.
 */
package caldevex.sdk.shared

import android.arch.persistence.room.Room
import android.os.AsyncTask
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import caldevex.sdk.LocationData
import caldevex.sdk.MovementEvent
import caldevex.sdk.MovementEvent2
import caldevex.sdk.services.AppService
import java.util.Date

object RoomMovementStore : MovementRepository {

  // Column aliases for movement events joined with their locations.
  const val MOVEMENT_LOCATION_COLUMNS =
      """
                    movement_events.id as 'movement_events_id',
                    movement_events.start as 'movement_events_start',
                    movement_events.end as 'movement_events_end',
                    movement_events.event_type as 'movement_events_event_type',
                    movement_events.location as 'movement_events_location',
                    movement_events.previous as 'movement_events_previous',
                    movement_events.synced_at as 'movement_events_synced_at',
                    movement_events.meta as 'movement_events_meta',
                    movement_events.created_at as 'movement_events_created_at',
                    locations.id as 'locations_id',
                    locations.latitude as 'locations_latitude',
                    locations.longitude as 'locations_longitude',
                    locations.altitude as 'locations_altitude',
                    locations.horizontal_accuracy as 'locations_horizontal_accuracy',
                    locations.vertical_accuracy as 'locations_vertical_accuracy',
                    locations.course as 'locations_course',
                    locations.speed as 'locations_speed',
                    locations.timestamp as 'locations_timestamp'
                """

  // Column aliases that additionally cover waypoints and waypoint visits.
  const val MOVEMENT_LOCATION_WAYPOINT_COLUMNS =
      """
                    movement_events.id as 'movement_events_id',
                    movement_events.start as 'movement_events_start',
                    movement_events.end as 'movement_events_end',
                    movement_events.event_type as 'movement_events_event_type',
                    movement_events.location as 'movement_events_location',
                    movement_events.previous as 'movement_events_previous',
                    movement_events.synced_at as 'movement_events_synced_at',
                    movement_events.meta as 'movement_events_meta',
                    movement_events.created_at as 'movement_events_created_at',

                    locations.id as 'locations_id',
                    locations.latitude as 'locations_latitude',
                    locations.longitude as 'locations_longitude',
                    locations.altitude as 'locations_altitude',
                    locations.horizontal_accuracy as 'locations_horizontal_accuracy',
                    locations.vertical_accuracy as 'locations_vertical_accuracy',
                    locations.course as 'locations_course',
                    locations.speed as 'locations_speed',
                    locations.timestamp as 'locations_timestamp',

                    waypoints.id as 'waypoints_id',
                    waypoints.latitude as 'waypoints_latitude',
                    waypoints.longitude as 'waypoints_longitude',
                    waypoints.accuracy as 'waypoints_accuracy',

                    waypoint_visits.location as 'waypoint_visits_location',
                    waypoint_visits.id as 'waypoint_visits_id',
                    waypoint_visits.waypoint as 'waypoint_visits_waypoint',
                    waypoint_visits.previous as 'waypoint_visits_previous',
                    waypoint_visits.movement_event as 'waypoint_visits_movement_event',
                    waypoint_visits.synced_at as 'waypoint_visits_synced_at',
                    waypoint_visits.timestamp as 'waypoint_visits_timestamp'
                """

  /**
   * Built once, on first use of the object, from AppService.context, so that context must be ready
   * before any access. allowMainThreadQueries lets the synchronous calls below run on the main
   * thread without Room rejecting them.
   */
  var database: StoreDatabase = Room.databaseBuilder(
          AppService.context,
          StoreDatabase::class.java,
          "predict.io.room").allowMainThreadQueries().build()

  /**
   * With updateExisting, only the meta JSON of the row matching eventUuid is rewritten; otherwise
   * a new row is inserted from the whole event.
   */
  override fun movementEvent(event: MovementEvent, updateExisting: Boolean) {
    Logger.i("Movement Event loc: ${event.location}")
    if (updateExisting) {
      database.movementEventDao().updateMeta(event.metaJson, event.eventUuid)
    } else {
      database.movementEventDao().insert(caldevex.sdk.MovementEventEntity(event))
    }
  }

  /**
   * Collects the eventUuid of each ignored event and asks the DAO for open events outside that
   * list, converting each row back to MovementEvent.
   */
  override fun convertEvents(ignoring: Array<MovementEvent>): List<MovementEvent> {
    val ids = ignoring.map { it.eventUuid }
    return database.movementEventDao().findOpenEventsExcluding(ids).map { MovementEvent(it) }
  }

  override fun movementEvents(
      start: Date, end: Date, includeOpen: Boolean): Observable<Array<MovementEvent>> {

    // An event matches when its start or its end lies inside the inclusive range; includeOpen also
    // admits every event with no end. Example: for range 1000..2000, an event starting 500 and
    // ending 1500 matches through its end, while one starting 500 with a null end matches only
    // with includeOpen.
    val timesCondition =
        if (includeOpen) {
          "\n              (movement_events.start >= ${start.time} AND movement_events.start <= ${end.time}) OR\n" +
              "              (movement_events.end >= ${start.time} AND movement_events.end <= ${end.time}) OR\n" +
              "              movement_events.end IS NULL\n            "
        } else {
          "\n              (movement_events.start >= ${start.time} AND movement_events.start <= ${end.time}) OR\n" +
              "              (movement_events.end >= ${start.time} AND movement_events.end <= ${end.time})\n            "
        }

    // LEFT JOIN keeps events without a matching location, whose location columns come back null;
    // rows are ordered newest created first.
    val query =
        """
                    SELECT
                    $MOVEMENT_LOCATION_COLUMNS
                    FROM movement_events
                    LEFT JOIN locations ON locations.id = movement_events.location
                    WHERE $timesCondition
                    ORDER BY movement_events.created_at DESC
            """

    return Observable.create(MovementEventsArraySubscribe(query))
  }

  override fun allMovementEvents(
      start: Date,
      end: Date,
      predicate: String
  ): Observable<AllMovementEvents> {

    // Unlike movementEvents, this filters by the joined location's timestamp, and the inner JOIN
    // drops events that have no location.
    val addition = if (predicate.isEmpty()) "" else " AND $predicate "
    val query =
        """
                    SELECT
                    $MOVEMENT_LOCATION_COLUMNS
                    FROM movement_events
                    JOIN locations ON locations.id = movement_events.location
                    WHERE locations.timestamp >= ${start.time} AND locations.timestamp <= ${end.time}
                    $addition
                    ORDER BY movement_events.created_at DESC
            """

    return Observable.create(MovementEventsSubscribe(query))
  }

  override fun saveLocation(location: LocationData) {
    Logger.i(
        "Location => Coordinate(${location.latitude},${location.longitude}), +/- ${location.id}m " +
            "@ ${location.timestamp}")
    // Inserted directly on the caller's thread, with no transaction.
    database.locationDao().insert(caldevex.sdk.LocationEntity(location))
  }

  override fun allLocations(
      start: Date,
      end: Date,
      predicate: String
  ): Observable<AllLocations> {
    // The serial executor runs these subscriptions one at a time, in submission order, and also
    // delivers their results instead of the subscriber's thread.
    return Observable.create(
            LocationsInRangeSubscribe(
                predicate,
                start,
                end))
        .subscribeOn(Schedulers.from(AsyncTask.SERIAL_EXECUTOR))
        .observeOn(Schedulers.from(AsyncTask.SERIAL_EXECUTOR))
  }

  override fun saveVisit(visit: MovementEvent2, event: MovementEvent?) {
    Logger.i("visit => ${visit.eventId} ${"location => ${visit.location.id} ${"waypoint => ${visit.waypoint.key}" +
            "event => ${event?.eventUuid} "}"}")
    // runInTransaction makes the three inserts of LoggedVisitSaveTask commit together or not at
    // all.
    database.runInTransaction(LoggedVisitSaveTask(visit, event))
  }

  override fun saveVisits(visits: Array<MovementEvent2>, event: MovementEvent?) {
    // Each visit gets its own transaction, so a failure partway through leaves earlier visits
    // saved. Every visit is linked to the same event.
    visits.forEach { database.runInTransaction(VisitSaveTask(it, event)) }
  }

  override fun allVisits(start: Date, end: Date): Observable<AllVisits> {
    // The date bounds go to the DAO as Date objects instead of being embedded in SQL.
    return Observable.create(
        VisitsInRangeSubscribe(
            start,
            end))
  }

  override fun countMovements(start: Date, end: Date, predicate: String): Observable<Int> {
    val addition =
        if (predicate.isEmpty()) {
          ""
        } else {
          " AND $predicate "
        }
    // COUNT(*) yields a single row whatever the ordering, and VisitCountSubscribe reads it back as
    // an Int. The predicate joins with AND as in the other range queries.
    val query =
        """
          SELECT COUNT(*) as 'count'
          FROM waypoint_visits
          WHERE waypoint_visits.timestamp >= ${start.time} AND waypoint_visits.timestamp <= ${end.time}
          $addition
          ORDER BY waypoint_visits.timestamp DESC
          """
    return Observable.create(
        VisitCountSubscribe(
            query))
  }

  override fun observeVisits(): Observable<MovementEvent2> {
    // Each row from getLatestVisit is mapped to MovementEvent2, and the stream is exposed as an
    // Observable.
    return database.waypointVisitDao().getLatestVisit().map(VisitEntityMapper).toObservable()
  }
}

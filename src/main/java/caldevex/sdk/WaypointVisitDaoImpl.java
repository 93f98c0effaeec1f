/*
 * Stores waypoint visits in a Room-managed SQLite database and reads them back joined with their
 * related rows. Writes go through an insertion adapter that binds a WaypointVisit's seven fields
 * by position and replaces any conflicting row, inside a transaction. Reads join each visit to its
 * location and waypoint rows, and optionally its movement event, under prefixed column aliases,
 * then rebuild the four objects into one VisitEntity per row. One DateConverter instance serves
 * both writes and reads, so dates are stored and restored through the same mapping. getLatestVisit
 * defers its query until the returned Maybe is subscribed, while getVisitsBetween and queryForInt
 * run at once on the calling thread, and every read closes its cursor and releases its statement
 * in a finally block.
 */
package caldevex.sdk;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import caldevex.sdk.shared.DateConverter;

/**
 * Suppresses the unchecked warning raised by the raw EntityInsertionAdapter field, which is
 * declared without a type argument although the instance assigned to it is typed to WaypointVisit.
 */
@SuppressWarnings("unchecked")
public class WaypointVisitDaoImpl implements WaypointVisitDao {
    /**
     * Shared database handle used for the insert transaction and for every query; all reads and
     * writes in this class go through it.
     */
    private final RoomDatabase __db;
    /**
     * Holds the prepared INSERT OR REPLACE logic built once in the constructor and reused by every
     * insert call; it is raw-typed, so a wrong entity type would only fail at run time inside
     * bind.
     */
    private final EntityInsertionAdapter __insertionAdapterOfWaypointVisit;

    /**
     * One converter used both when binding dates on insert and when turning stored numbers back
     * into dates on read; swapping it for a different mapping on only one side would make stored
     * rows read back as different dates.
     */
    private final DateConverter __dateConverter = new DateConverter();

    /**
     * The adapter must be created here, after __db is assigned, because it is bound to that
     * database instance.
     */
    public WaypointVisitDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The anonymous adapter captures __dateConverter from the enclosing instance, so it
        // depends on that field having been initialised, which field initialisers guarantee before
        // the constructor body runs.
        this.__insertionAdapterOfWaypointVisit = new EntityInsertionAdapter<WaypointVisit>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that clashes with an existing one on a primary key or
                // unique constraint deletes that row and writes the new one, so re-inserting a
                // visit with the same id overwrites it instead of throwing.
                return "INSERT OR REPLACE INTO `waypoint_visits`(`id`,`location`,`waypoint`,`previous`,`movement_event`,`timestamp`,`synced_at`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WaypointVisit value) {
                // Placeholders are numbered 1 to 7 in the order of the column list above, so
                // reordering columns in the query requires renumbering every bind call to match; a
                // null field is written as SQL NULL rather than skipped.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getLocation() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLocation());
                }
                if (value.getWaypoint() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getWaypoint());
                }
                if (value.getPrevious() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPrevious());
                }
                if (value.getMovementEvent() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMovementEvent());
                }
                // Both date fields pass through the converter first, and whatever comes back null,
                // whether from a null date or from the converter itself, is stored as NULL in
                // column 6 or 7.
                final Long _tmp;
                _tmp = __dateConverter.dateToTimestamp(value.getTimestamp());
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp);
                }
                // synced_at is bound the same way as timestamp, so a visit not yet marked as
                // synced keeps a NULL in this column.
                final Long _tmp_1;
                _tmp_1 = __dateConverter.dateToTimestamp(value.getSyncedAt());
                if (_tmp_1 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_1);
                }
            }
        };
    }

    @Override
    public void insert(WaypointVisit visit) {
        // The transaction makes the single insert all-or-nothing; it is also what lets callers
        // nest this insert inside a larger transaction they opened on the same database.
        __db.beginTransaction();
        try {
            // If this throws, the next line is skipped, so endTransaction in the finally block
            // rolls the write back instead of committing it.
            __insertionAdapterOfWaypointVisit.insert(visit);
            // Only marks the transaction for commit; nothing is committed until endTransaction
            // runs.
            __db.setTransactionSuccessful();
        } finally {
            // Runs on success and on failure alike, committing when marked successful and rolling
            // back otherwise, so the transaction is never left open.
            __db.endTransaction();
        }
    }

    /**
     * Returns a lazy Maybe: no database work happens until it is subscribed, it emits one
     * VisitEntity for the newest visit, or completes empty when there is none, and any query or
     * mapping error arrives as an onError signal.
     */
    @Override
    public Maybe<VisitEntity> getLatestVisit() {
        // Columns are renamed with a table prefix because several tables share names such as id,
        // location, previous, synced_at and timestamp, which would otherwise clash in the cursor.
        // The two inner JOINs drop any visit whose location or waypoint row is missing, while the
        // LEFT JOIN keeps visits with no movement event and fills those columns with NULL. Sorting
        // descending with LIMIT 1 picks the latest timestamp, and because SQLite orders NULL below
        // every value, a visit with a NULL timestamp is chosen only when no visit has one.
        final String _sql = "\n"
                + "            SELECT\n"
                + "            \n"
                + "                    movement_events.id as 'movement_events_id',\n"
                + "                    movement_events.start as 'movement_events_start',\n"
                + "                    movement_events.end as 'movement_events_end',\n"
                + "                    movement_events.event_type as 'movement_events_event_type',\n"
                + "                    movement_events.location as 'movement_events_location',\n"
                + "                    movement_events.previous as 'movement_events_previous',\n"
                + "                    movement_events.synced_at as 'movement_events_synced_at',\n"
                + "                    movement_events.meta as 'movement_events_meta',\n"
                + "                    movement_events.created_at as 'movement_events_created_at',\n"
                + "\n"
                + "                    locations.id as 'locations_id',\n"
                + "                    locations.latitude as 'locations_latitude',\n"
                + "                    locations.longitude as 'locations_longitude',\n"
                + "                    locations.altitude as 'locations_altitude',\n"
                + "                    locations.horizontal_accuracy as 'locations_horizontal_accuracy',\n"
                + "                    locations.vertical_accuracy as 'locations_vertical_accuracy',\n"
                + "                    locations.course as 'locations_course',\n"
                + "                    locations.speed as 'locations_speed',\n"
                + "                    locations.timestamp as 'locations_timestamp',\n"
                + "\n"
                + "                    waypoints.id as 'waypoints_id',\n"
                + "                    waypoints.latitude as 'waypoints_latitude',\n"
                + "                    waypoints.longitude as 'waypoints_longitude',\n"
                + "                    waypoints.accuracy as 'waypoints_accuracy',\n"
                + "\n"
                + "                    waypoint_visits.location as 'waypoint_visits_location',\n"
                + "                    waypoint_visits.id as 'waypoint_visits_id',\n"
                + "                    waypoint_visits.waypoint as 'waypoint_visits_waypoint',\n"
                + "                    waypoint_visits.previous as 'waypoint_visits_previous',\n"
                + "                    waypoint_visits.movement_event as 'waypoint_visits_movement_event',\n"
                + "                    waypoint_visits.synced_at as 'waypoint_visits_synced_at',\n"
                + "                    waypoint_visits.timestamp as 'waypoint_visits_timestamp'\n"
                + "                \n"
                + "            FROM waypoint_visits\n"
                + "            JOIN locations ON locations.id = waypoint_visits.location\n"
                + "            JOIN waypoints ON waypoints.id = waypoint_visits.waypoint\n"
                + "            LEFT JOIN movement_events on movement_events.id = waypoint_visits.movement_event\n"
                + "            ORDER BY waypoint_visits.timestamp DESC\n"
                + "            LIMIT 1\n"
                + "            ";
        // The statement takes zero arguments because this query has no placeholders; it is
        // acquired when the method is called, not when the Maybe is subscribed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Maybe.fromCallable turns a null return from call into an empty completion, which is how
        // the no-rows case reaches subscribers.
        return Maybe.fromCallable(new Callable<VisitEntity>() {
            @Override
            public VisitEntity call() throws Exception {
                // The query runs on whichever thread subscribes, so callers choose the thread
                // through their Rx scheduling.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are looked up by alias once, before reading; a missing
                    // alias throws IllegalArgumentException, which happens if the SELECT list and
                    // these names drift apart.
                    final int _cursorIndexOfMovementEventsLocalId = _cursor.getColumnIndexOrThrow("movement_events_id");
                    final int _cursorIndexOfMovementEventsStart = _cursor.getColumnIndexOrThrow("movement_events_start");
                    final int _cursorIndexOfMovementEventsEnd = _cursor.getColumnIndexOrThrow("movement_events_end");
                    final int _cursorIndexOfMovementEventsEventType = _cursor.getColumnIndexOrThrow("movement_events_event_type");
                    final int _cursorIndexOfMovementEventsLocation = _cursor.getColumnIndexOrThrow("movement_events_location");
                    final int _cursorIndexOfMovementEventsPrevious = _cursor.getColumnIndexOrThrow("movement_events_previous");
                    final int _cursorIndexOfMovementEventsSyncedAt = _cursor.getColumnIndexOrThrow("movement_events_synced_at");
                    final int _cursorIndexOfMovementEventsMeta = _cursor.getColumnIndexOrThrow("movement_events_meta");
                    final int _cursorIndexOfMovementEventsCreatedAt = _cursor.getColumnIndexOrThrow("movement_events_created_at");
                    final int _cursorIndexOfLocationsLocalId = _cursor.getColumnIndexOrThrow("locations_id");
                    final int _cursorIndexOfLocationsLatitude = _cursor.getColumnIndexOrThrow("locations_latitude");
                    final int _cursorIndexOfLocationsLongitude = _cursor.getColumnIndexOrThrow("locations_longitude");
                    final int _cursorIndexOfLocationsAltitude = _cursor.getColumnIndexOrThrow("locations_altitude");
                    final int _cursorIndexOfLocationsHorizontalAccuracy = _cursor.getColumnIndexOrThrow("locations_horizontal_accuracy");
                    final int _cursorIndexOfLocationsVerticalAccuracy = _cursor.getColumnIndexOrThrow("locations_vertical_accuracy");
                    final int _cursorIndexOfLocationsCourse = _cursor.getColumnIndexOrThrow("locations_course");
                    final int _cursorIndexOfLocationsSpeed = _cursor.getColumnIndexOrThrow("locations_speed");
                    final int _cursorIndexOfLocationsTimestamp = _cursor.getColumnIndexOrThrow("locations_timestamp");
                    final int _cursorIndexOfWaypointsLocalId = _cursor.getColumnIndexOrThrow("waypoints_id");
                    final int _cursorIndexOfWaypointsLatitude = _cursor.getColumnIndexOrThrow("waypoints_latitude");
                    final int _cursorIndexOfWaypointsLongitude = _cursor.getColumnIndexOrThrow("waypoints_longitude");
                    final int _cursorIndexOfWaypointsAccuracy = _cursor.getColumnIndexOrThrow("waypoints_accuracy");
                    final int _cursorIndexOfWaypointVisitsLocation = _cursor.getColumnIndexOrThrow("waypoint_visits_location");
                    final int _cursorIndexOfWaypointVisitsId = _cursor.getColumnIndexOrThrow("waypoint_visits_id");
                    final int _cursorIndexOfWaypointVisitsWaypoint = _cursor.getColumnIndexOrThrow("waypoint_visits_waypoint");
                    final int _cursorIndexOfWaypointVisitsPrevious = _cursor.getColumnIndexOrThrow("waypoint_visits_previous");
                    final int _cursorIndexOfWaypointVisitsMovementEvent = _cursor.getColumnIndexOrThrow("waypoint_visits_movement_event");
                    final int _cursorIndexOfWaypointVisitsSyncedAt = _cursor.getColumnIndexOrThrow("waypoint_visits_synced_at");
                    final int _cursorIndexOfWaypointVisitsTimestamp = _cursor.getColumnIndexOrThrow("waypoint_visits_timestamp");
                    final VisitEntity _result;
                    // Only the first row is read; with LIMIT 1 there is at most one, and an empty
                    // cursor yields a null result.
                    if(_cursor.moveToFirst()) {
                        final MovementEventEntity _tmpEvent;
                        // The movement event is set to null only when all nine of its columns are
                        // NULL, which is exactly what the LEFT JOIN produces for a visit with no
                        // matching event; if any single column has a value, an object is built and
                        // the NULL columns become null fields.
                        if (!(_cursor.isNull(_cursorIndexOfMovementEventsLocalId) && _cursor.isNull(_cursorIndexOfMovementEventsStart) && _cursor.isNull(_cursorIndexOfMovementEventsEnd) && _cursor.isNull(_cursorIndexOfMovementEventsEventType) && _cursor.isNull(_cursorIndexOfMovementEventsLocation) && _cursor.isNull(_cursorIndexOfMovementEventsPrevious) && _cursor.isNull(_cursorIndexOfMovementEventsSyncedAt) && _cursor.isNull(_cursorIndexOfMovementEventsMeta) && _cursor.isNull(_cursorIndexOfMovementEventsCreatedAt))) {
                            _tmpEvent = new MovementEventEntity();
                            // getString returns null for a NULL column, so text fields such as id,
                            // event type, location, previous and meta keep NULL as null.
                            _tmpEvent.setId(_cursor.getString(_cursorIndexOfMovementEventsLocalId));
                            final Long _tmp;
                            // Each date column is checked for NULL before getLong, because getLong
                            // would turn NULL into a number; only a real value is handed to
                            // fromTimestamp.
                            if (_cursor.isNull(_cursorIndexOfMovementEventsStart)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getLong(_cursorIndexOfMovementEventsStart);
                            }
                            _tmpEvent.setStart(__dateConverter.fromTimestamp(_tmp));
                            final Long _tmp_1;
                            if (_cursor.isNull(_cursorIndexOfMovementEventsEnd)) {
                                _tmp_1 = null;
                            } else {
                                _tmp_1 = _cursor.getLong(_cursorIndexOfMovementEventsEnd);
                            }
                            _tmpEvent.setEnd(__dateConverter.fromTimestamp(_tmp_1));
                            _tmpEvent.setEventType(_cursor.getString(_cursorIndexOfMovementEventsEventType));
                            _tmpEvent.setLocation(_cursor.getString(_cursorIndexOfMovementEventsLocation));
                            _tmpEvent.setPrevious(_cursor.getString(_cursorIndexOfMovementEventsPrevious));
                            final Long _tmp_2;
                            if (_cursor.isNull(_cursorIndexOfMovementEventsSyncedAt)) {
                                _tmp_2 = null;
                            } else {
                                _tmp_2 = _cursor.getLong(_cursorIndexOfMovementEventsSyncedAt);
                            }
                            _tmpEvent.setSyncedAt(__dateConverter.fromTimestamp(_tmp_2));
                            _tmpEvent.setMeta(_cursor.getString(_cursorIndexOfMovementEventsMeta));
                            final Long _tmp_3;
                            if (_cursor.isNull(_cursorIndexOfMovementEventsCreatedAt)) {
                                _tmp_3 = null;
                            } else {
                                _tmp_3 = _cursor.getLong(_cursorIndexOfMovementEventsCreatedAt);
                            }
                            _tmpEvent.setCreatedAt(__dateConverter.fromTimestamp(_tmp_3));
                        }  else  {
                            _tmpEvent = null;
                        }
                        final LocationEntity _tmpLocation;
                        // Because the inner join matches on locations.id, that id column is
                        // non-null on every returned row, so in practice this test always builds a
                        // LocationEntity.
                        if (!(_cursor.isNull(_cursorIndexOfLocationsLocalId) && _cursor.isNull(_cursorIndexOfLocationsLatitude) && _cursor.isNull(_cursorIndexOfLocationsLongitude) && _cursor.isNull(_cursorIndexOfLocationsAltitude) && _cursor.isNull(_cursorIndexOfLocationsHorizontalAccuracy) && _cursor.isNull(_cursorIndexOfLocationsVerticalAccuracy) && _cursor.isNull(_cursorIndexOfLocationsCourse) && _cursor.isNull(_cursorIndexOfLocationsSpeed) && _cursor.isNull(_cursorIndexOfLocationsTimestamp))) {
                            _tmpLocation = new LocationEntity();
                            _tmpLocation.setId(_cursor.getString(_cursorIndexOfLocationsLocalId));
                            // getDouble returns a primitive, so a NULL latitude, longitude,
                            // altitude, accuracy, course or speed cannot come through as null and
                            // is not told apart from a stored number.
                            _tmpLocation.setLatitude(_cursor.getDouble(_cursorIndexOfLocationsLatitude));
                            _tmpLocation.setLongitude(_cursor.getDouble(_cursorIndexOfLocationsLongitude));
                            _tmpLocation.setAltitude(_cursor.getDouble(_cursorIndexOfLocationsAltitude));
                            _tmpLocation.setHorizontalAccuracy(_cursor.getDouble(_cursorIndexOfLocationsHorizontalAccuracy));
                            _tmpLocation.setVerticalAccuracy(_cursor.getDouble(_cursorIndexOfLocationsVerticalAccuracy));
                            _tmpLocation.setCourse(_cursor.getDouble(_cursorIndexOfLocationsCourse));
                            _tmpLocation.setSpeed(_cursor.getDouble(_cursorIndexOfLocationsSpeed));
                            final Long _tmp_4;
                            if (_cursor.isNull(_cursorIndexOfLocationsTimestamp)) {
                                _tmp_4 = null;
                            } else {
                                _tmp_4 = _cursor.getLong(_cursorIndexOfLocationsTimestamp);
                            }
                            _tmpLocation.setTimestamp(__dateConverter.fromTimestamp(_tmp_4));
                        }  else  {
                            _tmpLocation = null;
                        }
                        final PositionEntity _tmpWaypoint;
                        // As with locations, the inner join on waypoints.id makes that id non-null
                        // on every returned row, so a PositionEntity is always built here.
                        if (!(_cursor.isNull(_cursorIndexOfWaypointsLocalId) && _cursor.isNull(_cursorIndexOfWaypointsLatitude) && _cursor.isNull(_cursorIndexOfWaypointsLongitude) && _cursor.isNull(_cursorIndexOfWaypointsAccuracy))) {
                            _tmpWaypoint = new PositionEntity();
                            _tmpWaypoint.setId(_cursor.getString(_cursorIndexOfWaypointsLocalId));
                            _tmpWaypoint.setLatitude(_cursor.getDouble(_cursorIndexOfWaypointsLatitude));
                            _tmpWaypoint.setLongitude(_cursor.getDouble(_cursorIndexOfWaypointsLongitude));
                            // Accuracy is read with getInt, so any fractional part stored in this
                            // column is not kept, and NULL cannot be represented as null.
                            _tmpWaypoint.setAccuracy(_cursor.getInt(_cursorIndexOfWaypointsAccuracy));
                        }  else  {
                            _tmpWaypoint = null;
                        }
                        final WaypointVisit _tmpVisit;
                        // The visit's location column equals a non-null locations.id on every
                        // joined row, so this test never produces a null WaypointVisit for rows
                        // this query returns.
                        if (!(_cursor.isNull(_cursorIndexOfWaypointVisitsLocation) && _cursor.isNull(_cursorIndexOfWaypointVisitsId) && _cursor.isNull(_cursorIndexOfWaypointVisitsWaypoint) && _cursor.isNull(_cursorIndexOfWaypointVisitsPrevious) && _cursor.isNull(_cursorIndexOfWaypointVisitsMovementEvent) && _cursor.isNull(_cursorIndexOfWaypointVisitsSyncedAt) && _cursor.isNull(_cursorIndexOfWaypointVisitsTimestamp))) {
                            _tmpVisit = new WaypointVisit();
                            // The visit keeps the raw reference strings for location, waypoint,
                            // previous and movement event alongside the full objects built above,
                            // so both forms reach the VisitEntity.
                            _tmpVisit.setLocation(_cursor.getString(_cursorIndexOfWaypointVisitsLocation));
                            _tmpVisit.setId(_cursor.getString(_cursorIndexOfWaypointVisitsId));
                            _tmpVisit.setWaypoint(_cursor.getString(_cursorIndexOfWaypointVisitsWaypoint));
                            _tmpVisit.setPrevious(_cursor.getString(_cursorIndexOfWaypointVisitsPrevious));
                            _tmpVisit.setMovementEvent(_cursor.getString(_cursorIndexOfWaypointVisitsMovementEvent));
                            final Long _tmp_5;
                            if (_cursor.isNull(_cursorIndexOfWaypointVisitsSyncedAt)) {
                                _tmp_5 = null;
                            } else {
                                _tmp_5 = _cursor.getLong(_cursorIndexOfWaypointVisitsSyncedAt);
                            }
                            _tmpVisit.setSyncedAt(__dateConverter.fromTimestamp(_tmp_5));
                            final Long _tmp_6;
                            if (_cursor.isNull(_cursorIndexOfWaypointVisitsTimestamp)) {
                                _tmp_6 = null;
                            } else {
                                _tmp_6 = _cursor.getLong(_cursorIndexOfWaypointVisitsTimestamp);
                            }
                            _tmpVisit.setTimestamp(__dateConverter.fromTimestamp(_tmp_6));
                        }  else  {
                            _tmpVisit = null;
                        }
                        // Arguments go in the order visit, location, waypoint, event, which
                        // differs from the order the objects were built in; only the event can be
                        // null here.
                        _result = new VisitEntity(_tmpVisit,_tmpLocation,_tmpWaypoint,_tmpEvent);
                    } else {
                        // No row means no visit has both a matching location and waypoint, or the
                        // table is empty, and the null result makes the Maybe complete empty.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closing the cursor in finally releases it even when a column lookup or
                    // conversion throws.
                    _cursor.close();
                    // Returns the pooled statement for reuse once the first run finishes, since
                    // the statement was acquired outside the callable.
                    _statement.release();
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread and returns every visit whose timestamp lies
     * within the range, newest first; an empty list, never null, is returned when nothing matches.
     */
    @Override
    public List<VisitEntity> getVisitsBetween(Date startDate, Date endDate) {
        // Same joins and aliases as the latest-visit query, with both bounds inclusive: for a
        // start of 100 and an end of 200 in stored units, visits at 100 and at 200 are both
        // returned. If start is later than end no timestamp can satisfy both tests and the list is
        // empty, and rows whose timestamp is NULL never match.
        final String _sql = "\n"
                + "            SELECT\n"
                + "            \n"
                + "                    movement_events.id as 'movement_events_id',\n"
                + "                    movement_events.start as 'movement_events_start',\n"
                + "                    movement_events.end as 'movement_events_end',\n"
                + "                    movement_events.event_type as 'movement_events_event_type',\n"
                + "                    movement_events.location as 'movement_events_location',\n"
                + "                    movement_events.previous as 'movement_events_previous',\n"
                + "                    movement_events.synced_at as 'movement_events_synced_at',\n"
                + "                    movement_events.meta as 'movement_events_meta',\n"
                + "                    movement_events.created_at as 'movement_events_created_at',\n"
                + "\n"
                + "                    locations.id as 'locations_id',\n"
                + "                    locations.latitude as 'locations_latitude',\n"
                + "                    locations.longitude as 'locations_longitude',\n"
                + "                    locations.altitude as 'locations_altitude',\n"
                + "                    locations.horizontal_accuracy as 'locations_horizontal_accuracy',\n"
                + "                    locations.vertical_accuracy as 'locations_vertical_accuracy',\n"
                + "                    locations.course as 'locations_course',\n"
                + "                    locations.speed as 'locations_speed',\n"
                + "                    locations.timestamp as 'locations_timestamp',\n"
                + "\n"
                + "                    waypoints.id as 'waypoints_id',\n"
                + "                    waypoints.latitude as 'waypoints_latitude',\n"
                + "                    waypoints.longitude as 'waypoints_longitude',\n"
                + "                    waypoints.accuracy as 'waypoints_accuracy',\n"
                + "\n"
                + "                    waypoint_visits.location as 'waypoint_visits_location',\n"
                + "                    waypoint_visits.id as 'waypoint_visits_id',\n"
                + "                    waypoint_visits.waypoint as 'waypoint_visits_waypoint',\n"
                + "                    waypoint_visits.previous as 'waypoint_visits_previous',\n"
                + "                    waypoint_visits.movement_event as 'waypoint_visits_movement_event',\n"
                + "                    waypoint_visits.synced_at as 'waypoint_visits_synced_at',\n"
                + "                    waypoint_visits.timestamp as 'waypoint_visits_timestamp'\n"
                + "                \n"
                + "            FROM waypoint_visits\n"
                + "            JOIN locations ON locations.id = waypoint_visits.location\n"
                + "            JOIN waypoints ON waypoints.id = waypoint_visits.waypoint\n"
                + "            LEFT JOIN movement_events on movement_events.id = waypoint_visits.movement_event\n"
                + "            WHERE waypoint_visits.timestamp >= ? AND waypoint_visits.timestamp <= ?\n"
                + "            ORDER BY waypoint_visits.timestamp DESC\n"
                + "            ";
        // Two arguments for the two placeholders, which are bound in textual order, start first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // Argument positions are 1-based, matching SQLite's numbering of the question marks.
        int _argIndex = 1;
        final Long _tmp;
        // The start date goes through the same converter used on insert, so the comparison is done
        // in the stored representation.
        _tmp = __dateConverter.dateToTimestamp(startDate);
        if (_tmp == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp);
        }
        // A NULL bound makes its comparison evaluate to NULL rather than true, so a null start or
        // end date, or a null converter result, yields an empty list instead of an open-ended
        // range.
        _argIndex = 2;
        final Long _tmp_1;
        // The end bound is converted and bound the same way as the start bound.
        _tmp_1 = __dateConverter.dateToTimestamp(endDate);
        if (_tmp_1 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmp_1);
        }
        // The query runs immediately and synchronously here, unlike getLatestVisit, so calling
        // this on a thread that must not block will block it for the duration of the read.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Looked up once before the loop so each row reuses the same positions instead of
            // searching by name again.
            final int _cursorIndexOfMovementEventsLocalId = _cursor.getColumnIndexOrThrow("movement_events_id");
            final int _cursorIndexOfMovementEventsStart = _cursor.getColumnIndexOrThrow("movement_events_start");
            final int _cursorIndexOfMovementEventsEnd = _cursor.getColumnIndexOrThrow("movement_events_end");
            final int _cursorIndexOfMovementEventsEventType = _cursor.getColumnIndexOrThrow("movement_events_event_type");
            final int _cursorIndexOfMovementEventsLocation = _cursor.getColumnIndexOrThrow("movement_events_location");
            final int _cursorIndexOfMovementEventsPrevious = _cursor.getColumnIndexOrThrow("movement_events_previous");
            final int _cursorIndexOfMovementEventsSyncedAt = _cursor.getColumnIndexOrThrow("movement_events_synced_at");
            final int _cursorIndexOfMovementEventsMeta = _cursor.getColumnIndexOrThrow("movement_events_meta");
            final int _cursorIndexOfMovementEventsCreatedAt = _cursor.getColumnIndexOrThrow("movement_events_created_at");
            final int _cursorIndexOfLocationsLocalId = _cursor.getColumnIndexOrThrow("locations_id");
            final int _cursorIndexOfLocationsLatitude = _cursor.getColumnIndexOrThrow("locations_latitude");
            final int _cursorIndexOfLocationsLongitude = _cursor.getColumnIndexOrThrow("locations_longitude");
            final int _cursorIndexOfLocationsAltitude = _cursor.getColumnIndexOrThrow("locations_altitude");
            final int _cursorIndexOfLocationsHorizontalAccuracy = _cursor.getColumnIndexOrThrow("locations_horizontal_accuracy");
            final int _cursorIndexOfLocationsVerticalAccuracy = _cursor.getColumnIndexOrThrow("locations_vertical_accuracy");
            final int _cursorIndexOfLocationsCourse = _cursor.getColumnIndexOrThrow("locations_course");
            final int _cursorIndexOfLocationsSpeed = _cursor.getColumnIndexOrThrow("locations_speed");
            final int _cursorIndexOfLocationsTimestamp = _cursor.getColumnIndexOrThrow("locations_timestamp");
            final int _cursorIndexOfWaypointsLocalId = _cursor.getColumnIndexOrThrow("waypoints_id");
            final int _cursorIndexOfWaypointsLatitude = _cursor.getColumnIndexOrThrow("waypoints_latitude");
            final int _cursorIndexOfWaypointsLongitude = _cursor.getColumnIndexOrThrow("waypoints_longitude");
            final int _cursorIndexOfWaypointsAccuracy = _cursor.getColumnIndexOrThrow("waypoints_accuracy");
            final int _cursorIndexOfWaypointVisitsLocation = _cursor.getColumnIndexOrThrow("waypoint_visits_location");
            final int _cursorIndexOfWaypointVisitsId = _cursor.getColumnIndexOrThrow("waypoint_visits_id");
            final int _cursorIndexOfWaypointVisitsWaypoint = _cursor.getColumnIndexOrThrow("waypoint_visits_waypoint");
            final int _cursorIndexOfWaypointVisitsPrevious = _cursor.getColumnIndexOrThrow("waypoint_visits_previous");
            final int _cursorIndexOfWaypointVisitsMovementEvent = _cursor.getColumnIndexOrThrow("waypoint_visits_movement_event");
            final int _cursorIndexOfWaypointVisitsSyncedAt = _cursor.getColumnIndexOrThrow("waypoint_visits_synced_at");
            final int _cursorIndexOfWaypointVisitsTimestamp = _cursor.getColumnIndexOrThrow("waypoint_visits_timestamp");
            // The list is sized to the cursor's row count up front, which avoids regrowth while
            // rows are appended.
            final List<VisitEntity> _result = new ArrayList<VisitEntity>(_cursor.getCount());
            // A fresh cursor sits before the first row, so moveToNext visits each row once from
            // the first, and the loop ends when it returns false.
            while(_cursor.moveToNext()) {
                final VisitEntity _item;
                final MovementEventEntity _tmpEvent;
                // Same all-columns-NULL rule as in getLatestVisit: the event is null for a visit
                // with no matching movement event, and otherwise built with NULL columns kept as
                // null fields.
                if (!(_cursor.isNull(_cursorIndexOfMovementEventsLocalId) && _cursor.isNull(_cursorIndexOfMovementEventsStart) && _cursor.isNull(_cursorIndexOfMovementEventsEnd) && _cursor.isNull(_cursorIndexOfMovementEventsEventType) && _cursor.isNull(_cursorIndexOfMovementEventsLocation) && _cursor.isNull(_cursorIndexOfMovementEventsPrevious) && _cursor.isNull(_cursorIndexOfMovementEventsSyncedAt) && _cursor.isNull(_cursorIndexOfMovementEventsMeta) && _cursor.isNull(_cursorIndexOfMovementEventsCreatedAt))) {
                    _tmpEvent = new MovementEventEntity();
                    _tmpEvent.setId(_cursor.getString(_cursorIndexOfMovementEventsLocalId));
                    final Long _tmp_2;
                    if (_cursor.isNull(_cursorIndexOfMovementEventsStart)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _cursor.getLong(_cursorIndexOfMovementEventsStart);
                    }
                    _tmpEvent.setStart(__dateConverter.fromTimestamp(_tmp_2));
                    final Long _tmp_3;
                    if (_cursor.isNull(_cursorIndexOfMovementEventsEnd)) {
                        _tmp_3 = null;
                    } else {
                        _tmp_3 = _cursor.getLong(_cursorIndexOfMovementEventsEnd);
                    }
                    _tmpEvent.setEnd(__dateConverter.fromTimestamp(_tmp_3));
                    _tmpEvent.setEventType(_cursor.getString(_cursorIndexOfMovementEventsEventType));
                    _tmpEvent.setLocation(_cursor.getString(_cursorIndexOfMovementEventsLocation));
                    _tmpEvent.setPrevious(_cursor.getString(_cursorIndexOfMovementEventsPrevious));
                    final Long _tmp_4;
                    if (_cursor.isNull(_cursorIndexOfMovementEventsSyncedAt)) {
                        _tmp_4 = null;
                    } else {
                        _tmp_4 = _cursor.getLong(_cursorIndexOfMovementEventsSyncedAt);
                    }
                    _tmpEvent.setSyncedAt(__dateConverter.fromTimestamp(_tmp_4));
                    _tmpEvent.setMeta(_cursor.getString(_cursorIndexOfMovementEventsMeta));
                    final Long _tmp_5;
                    if (_cursor.isNull(_cursorIndexOfMovementEventsCreatedAt)) {
                        _tmp_5 = null;
                    } else {
                        _tmp_5 = _cursor.getLong(_cursorIndexOfMovementEventsCreatedAt);
                    }
                    _tmpEvent.setCreatedAt(__dateConverter.fromTimestamp(_tmp_5));
                }  else  {
                    _tmpEvent = null;
                }
                final LocationEntity _tmpLocation;
                // Always true for rows this query returns, since the inner join makes locations.id
                // non-null.
                if (!(_cursor.isNull(_cursorIndexOfLocationsLocalId) && _cursor.isNull(_cursorIndexOfLocationsLatitude) && _cursor.isNull(_cursorIndexOfLocationsLongitude) && _cursor.isNull(_cursorIndexOfLocationsAltitude) && _cursor.isNull(_cursorIndexOfLocationsHorizontalAccuracy) && _cursor.isNull(_cursorIndexOfLocationsVerticalAccuracy) && _cursor.isNull(_cursorIndexOfLocationsCourse) && _cursor.isNull(_cursorIndexOfLocationsSpeed) && _cursor.isNull(_cursorIndexOfLocationsTimestamp))) {
                    _tmpLocation = new LocationEntity();
                    _tmpLocation.setId(_cursor.getString(_cursorIndexOfLocationsLocalId));
                    _tmpLocation.setLatitude(_cursor.getDouble(_cursorIndexOfLocationsLatitude));
                    _tmpLocation.setLongitude(_cursor.getDouble(_cursorIndexOfLocationsLongitude));
                    _tmpLocation.setAltitude(_cursor.getDouble(_cursorIndexOfLocationsAltitude));
                    _tmpLocation.setHorizontalAccuracy(_cursor.getDouble(_cursorIndexOfLocationsHorizontalAccuracy));
                    _tmpLocation.setVerticalAccuracy(_cursor.getDouble(_cursorIndexOfLocationsVerticalAccuracy));
                    _tmpLocation.setCourse(_cursor.getDouble(_cursorIndexOfLocationsCourse));
                    _tmpLocation.setSpeed(_cursor.getDouble(_cursorIndexOfLocationsSpeed));
                    final Long _tmp_6;
                    if (_cursor.isNull(_cursorIndexOfLocationsTimestamp)) {
                        _tmp_6 = null;
                    } else {
                        _tmp_6 = _cursor.getLong(_cursorIndexOfLocationsTimestamp);
                    }
                    _tmpLocation.setTimestamp(__dateConverter.fromTimestamp(_tmp_6));
                }  else  {
                    _tmpLocation = null;
                }
                final PositionEntity _tmpWaypoint;
                // Always true for rows this query returns, since the inner join makes waypoints.id
                // non-null.
                if (!(_cursor.isNull(_cursorIndexOfWaypointsLocalId) && _cursor.isNull(_cursorIndexOfWaypointsLatitude) && _cursor.isNull(_cursorIndexOfWaypointsLongitude) && _cursor.isNull(_cursorIndexOfWaypointsAccuracy))) {
                    _tmpWaypoint = new PositionEntity();
                    _tmpWaypoint.setId(_cursor.getString(_cursorIndexOfWaypointsLocalId));
                    _tmpWaypoint.setLatitude(_cursor.getDouble(_cursorIndexOfWaypointsLatitude));
                    _tmpWaypoint.setLongitude(_cursor.getDouble(_cursorIndexOfWaypointsLongitude));
                    _tmpWaypoint.setAccuracy(_cursor.getInt(_cursorIndexOfWaypointsAccuracy));
                }  else  {
                    _tmpWaypoint = null;
                }
                final WaypointVisit _tmpVisit;
                // Always true for rows this query returns, since the join key
                // waypoint_visits.location is non-null on each joined row.
                if (!(_cursor.isNull(_cursorIndexOfWaypointVisitsLocation) && _cursor.isNull(_cursorIndexOfWaypointVisitsId) && _cursor.isNull(_cursorIndexOfWaypointVisitsWaypoint) && _cursor.isNull(_cursorIndexOfWaypointVisitsPrevious) && _cursor.isNull(_cursorIndexOfWaypointVisitsMovementEvent) && _cursor.isNull(_cursorIndexOfWaypointVisitsSyncedAt) && _cursor.isNull(_cursorIndexOfWaypointVisitsTimestamp))) {
                    _tmpVisit = new WaypointVisit();
                    _tmpVisit.setLocation(_cursor.getString(_cursorIndexOfWaypointVisitsLocation));
                    _tmpVisit.setId(_cursor.getString(_cursorIndexOfWaypointVisitsId));
                    _tmpVisit.setWaypoint(_cursor.getString(_cursorIndexOfWaypointVisitsWaypoint));
                    _tmpVisit.setPrevious(_cursor.getString(_cursorIndexOfWaypointVisitsPrevious));
                    _tmpVisit.setMovementEvent(_cursor.getString(_cursorIndexOfWaypointVisitsMovementEvent));
                    final Long _tmp_7;
                    if (_cursor.isNull(_cursorIndexOfWaypointVisitsSyncedAt)) {
                        _tmp_7 = null;
                    } else {
                        _tmp_7 = _cursor.getLong(_cursorIndexOfWaypointVisitsSyncedAt);
                    }
                    _tmpVisit.setSyncedAt(__dateConverter.fromTimestamp(_tmp_7));
                    final Long _tmp_8;
                    if (_cursor.isNull(_cursorIndexOfWaypointVisitsTimestamp)) {
                        _tmp_8 = null;
                    } else {
                        _tmp_8 = _cursor.getLong(_cursorIndexOfWaypointVisitsTimestamp);
                    }
                    _tmpVisit.setTimestamp(__dateConverter.fromTimestamp(_tmp_8));
                }  else  {
                    _tmpVisit = null;
                }
                // One VisitEntity per cursor row, appended in cursor order, so the list keeps the
                // query's newest-first order.
                _item = new VisitEntity(_tmpVisit,_tmpLocation,_tmpWaypoint,_tmpEvent);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs whether mapping succeeded or threw, so the cursor is always closed before
            // returning or propagating the error.
            _cursor.close();
            // Returns the statement to Room's pool; it must not be used after this point.
            _statement.release();
        }
    }


    // Runs the given query and returns the first column of the first row, or 0 when there is no row.
    @Override
    public int queryForInt(String query) {
        // Acquired with zero arguments, so the query text must carry any values inline; a
        // placeholder left in it would stay unbound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(query, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // When the query returns no rows, the result is 0, which callers cannot tell apart
            // from a query that really returned 0.
            if (_cursor.moveToFirst()) {
                // Only column 0 of the first row is read; further columns and rows are ignored, so
                // a query meant for this method should select one value.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            return _result;
        } finally {
            // Cursor and statement are released in finally, so a failing query still returns the
            // statement to the pool.
            _cursor.close();
            _statement.release();
        }
    }
}

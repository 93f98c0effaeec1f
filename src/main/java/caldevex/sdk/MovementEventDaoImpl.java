/*
 * Stores movement events in the movement_events table and reads them back paired with their
 * location rows. The constructor prepares two reusable pieces: an insertion adapter that binds
 * nine event fields to an INSERT OR REPLACE, and a shared UPDATE statement that rewrites only the
 * meta column. Both writes run inside a transaction on the same RoomDatabase. The two readers
 * return MovementEventWithLocation pairs: findOpenEventsExcluding builds its own join over events
 * with no end time, while runRawQuery maps any caller SQL whose columns use the movement_events_
 * and locations_ prefixes. One DateConverter turns the four Date fields into Long values and back.
 */
package caldevex.sdk;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import caldevex.sdk.shared.DateConverter;

@SuppressWarnings("unchecked")
public class MovementEventDaoImpl implements MovementEventDao {
  private final RoomDatabase __db;

  /**
   * Created once; every insert reuses it, with the column order fixed in createQuery.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMovementEventEntity;

  /**
   * Holds one compiled UPDATE that updateMeta acquires at the start of each call and must release
   * at the end.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMeta;

  /**
   * Used by the binder and by both readers, so start, end, synced_at and created_at all share one
   * encoding.
   */
  private final DateConverter __dateConverter = new DateConverter();

  public MovementEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMovementEventEntity = new EntityInsertionAdapter<MovementEventEntity>(__db) {
      @Override
      public String createQuery() {
        // A row that conflicts on a unique or primary key is deleted and replaced, so inserting an
        // event whose key already exists overwrites all nine columns. That includes a meta value
        // set earlier through updateMeta, which is replaced by the entity's own meta.
        return "INSERT OR REPLACE INTO `movement_events`(`id`,`start`,`end`,`event_type`,`location`,`previous`,`synced_at`,`meta`,`created_at`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MovementEventEntity value) {
        // Positions 1 to 9 follow the column list in createQuery. Each nullable field is bound as
        // SQL NULL when it is missing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        final Long _tmp;
        // Each Date goes through the converter. When it yields null for end, the stored NULL is
        // what makes the event count as open to the end IS NULL filter in findOpenEventsExcluding.
        _tmp = __dateConverter.dateToTimestamp(value.getStart());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __dateConverter.dateToTimestamp(value.getEnd());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_1);
        }
        if (value.getEventType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEventType());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocation());
        }
        if (value.getPrevious() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPrevious());
        }
        final Long _tmp_2;
        _tmp_2 = __dateConverter.dateToTimestamp(value.getSyncedAt());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        if (value.getMeta() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMeta());
        }
        final Long _tmp_3;
        _tmp_3 = __dateConverter.dateToTimestamp(value.getCreatedAt());
        if (_tmp_3 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_3);
        }
      }
    };
    this.__preparedStmtOfUpdateMeta = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only meta changes; the row is chosen by id, which is the second placeholder.
        final String _query = "UPDATE movement_events SET meta = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(MovementEventEntity movement) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMovementEventEntity.insert(movement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMeta(String meta, String id) {
    // The shared statement is acquired before the transaction starts and released in finally after
    // it ends, so the next caller can take it again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMeta.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null meta binds NULL and clears the column. A null id binds NULL, and because id = NULL
      // is never true in SQL, no row is updated.
      if (meta == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, meta);
      }
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      // The count of changed rows is discarded, so an id that matches nothing finishes without
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMeta.release(_stmt);
    }
  }

  @Override
  public List<MovementEventWithLocation> findOpenEventsExcluding(List<String> excluded) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    _stringBuilder.append("\n");
    // Every column is aliased with a table prefix so that movement_events.id and locations.id stay
    // distinct in the cursor. The reader below finds columns by these aliases, so an alias and its
    // lookup must change together.
    _stringBuilder.append("                    movement_events.id as 'movement_events_id',");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    movement_events.start as 'movement_events_start',");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    movement_events.end as 'movement_events_end',");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    movement_events.event_type as 'movement_events_event_type',");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    movement_events.location as 'movement_events_location',");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    movement_events.previous as 'movement_events_previous',");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    movement_events.synced_at as 'movement_events_synced_at',");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    movement_events.meta as 'movement_events_meta',");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    movement_events.created_at as 'movement_events_created_at',");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    locations.id as 'locations_id',");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    locations.latitude as 'locations_latitude',");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    locations.longitude as 'locations_longitude',");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    locations.altitude as 'locations_altitude',");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    locations.horizontal_accuracy as 'locations_horizontal_accuracy',");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    locations.vertical_accuracy as 'locations_vertical_accuracy',");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    locations.course as 'locations_course',");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    locations.speed as 'locations_speed',");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    locations.timestamp as 'locations_timestamp'");
    _stringBuilder.append("\n");
    _stringBuilder.append("                ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        FROM movement_events");
    _stringBuilder.append("\n");
    // INNER JOIN drops events whose location matches no locations.id, including events whose
    // location is NULL. Every returned row therefore has a non-null event location and a non-null
    // locations.id.
    _stringBuilder.append("        INNER JOIN locations ON locations.id = movement_events.location");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE movement_events.id NOT IN (");
    // One ? is written per excluded id. For excluded = ["a", "b"] the clause becomes NOT IN (?,?),
    // the query takes 2 arguments, and "a" and "b" are bound at positions 1 and 2.
    final int _inputSize = excluded.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND movement_events.end IS NULL");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ORDER BY movement_events.created_at DESC");
    _stringBuilder.append("\n");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : excluded) {
      // A null entry binds NULL. Under SQL rules NOT IN over a list that holds NULL is never true,
      // so such a list returns no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws at once if an alias in the SELECT is renamed without updating
      // the name here.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("movement_events_id");
      final int _cursorIndexOfStart = _cursor.getColumnIndexOrThrow("movement_events_start");
      final int _cursorIndexOfEnd = _cursor.getColumnIndexOrThrow("movement_events_end");
      final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("movement_events_event_type");
      final int _cursorIndexOfLocation = _cursor.getColumnIndexOrThrow("movement_events_location");
      final int _cursorIndexOfPrevious = _cursor.getColumnIndexOrThrow("movement_events_previous");
      final int _cursorIndexOfSyncedAt = _cursor.getColumnIndexOrThrow("movement_events_synced_at");
      final int _cursorIndexOfMeta = _cursor.getColumnIndexOrThrow("movement_events_meta");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("movement_events_created_at");
      final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("locations_id");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("locations_latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("locations_longitude");
      final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("locations_altitude");
      final int _cursorIndexOfHorizontalAccuracy = _cursor.getColumnIndexOrThrow("locations_horizontal_accuracy");
      final int _cursorIndexOfVerticalAccuracy = _cursor.getColumnIndexOrThrow("locations_vertical_accuracy");
      final int _cursorIndexOfCourse = _cursor.getColumnIndexOrThrow("locations_course");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("locations_speed");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("locations_timestamp");
      final List<MovementEventWithLocation> _result = new ArrayList<MovementEventWithLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MovementEventEntity _item_1;
        final boolean _isNull;
        // The event is set to null only when all nine of its columns are NULL. The join keeps
        // movement_events.location non-null, so in this query the event is always built.
        _isNull = _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfStart) && _cursor.isNull(_cursorIndexOfEnd) && _cursor.isNull(_cursorIndexOfEventType) && _cursor.isNull(_cursorIndexOfLocation) && _cursor.isNull(_cursorIndexOfPrevious) && _cursor.isNull(_cursorIndexOfSyncedAt) && _cursor.isNull(_cursorIndexOfMeta) && _cursor.isNull(_cursorIndexOfCreatedAt);
        if (_isNull) {
          _item_1 = null;
        } else {
          _item_1 = new MovementEventEntity();
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfId);
          _item_1.setId(_tmpId);
          final Date _tmpStart;
          final Long _tmp;
          // isNull is tested before getLong so a NULL date reaches the converter as null rather
          // than as a number.
          if (_cursor.isNull(_cursorIndexOfStart)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfStart);
          }
          _tmpStart = __dateConverter.fromTimestamp(_tmp);
          _item_1.setStart(_tmpStart);
          final Date _tmpEnd;
          final Long _tmp_1;
          if (_cursor.isNull(_cursorIndexOfEnd)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getLong(_cursorIndexOfEnd);
          }
          _tmpEnd = __dateConverter.fromTimestamp(_tmp_1);
          _item_1.setEnd(_tmpEnd);
          final String _tmpEventType;
          _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
          _item_1.setEventType(_tmpEventType);
          final String _tmpLocation;
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
          _item_1.setLocation(_tmpLocation);
          final String _tmpPrevious;
          _tmpPrevious = _cursor.getString(_cursorIndexOfPrevious);
          _item_1.setPrevious(_tmpPrevious);
          final Date _tmpSyncedAt;
          final Long _tmp_2;
          if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getLong(_cursorIndexOfSyncedAt);
          }
          _tmpSyncedAt = __dateConverter.fromTimestamp(_tmp_2);
          _item_1.setSyncedAt(_tmpSyncedAt);
          final String _tmpMeta;
          _tmpMeta = _cursor.getString(_cursorIndexOfMeta);
          _item_1.setMeta(_tmpMeta);
          final Date _tmpCreatedAt;
          final Long _tmp_3;
          if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedAt);
          }
          _tmpCreatedAt = __dateConverter.fromTimestamp(_tmp_3);
          _item_1.setCreatedAt(_tmpCreatedAt);
        }
        final LocationEntity _item_2;
        final boolean _isNull_1;
        // Same all-NULL test for the location half. The join guarantees a non-null locations_id,
        // so this half is also always present in this query.
        _isNull_1 = _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfLatitude) && _cursor.isNull(_cursorIndexOfLongitude) && _cursor.isNull(_cursorIndexOfAltitude) && _cursor.isNull(_cursorIndexOfHorizontalAccuracy) && _cursor.isNull(_cursorIndexOfVerticalAccuracy) && _cursor.isNull(_cursorIndexOfCourse) && _cursor.isNull(_cursorIndexOfSpeed) && _cursor.isNull(_cursorIndexOfTimestamp);
        if (_isNull_1) {
          _item_2 = null;
        } else {
          _item_2 = new LocationEntity();
          final String _tmpId_1;
          _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
          _item_2.setId(_tmpId_1);
          final double _tmpLatitude;
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
          _item_2.setLatitude(_tmpLatitude);
          final double _tmpLongitude;
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
          _item_2.setLongitude(_tmpLongitude);
          final double _tmpAltitude;
          _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
          _item_2.setAltitude(_tmpAltitude);
          final double _tmpHorizontalAccuracy;
          _tmpHorizontalAccuracy = _cursor.getDouble(_cursorIndexOfHorizontalAccuracy);
          _item_2.setHorizontalAccuracy(_tmpHorizontalAccuracy);
          final double _tmpVerticalAccuracy;
          _tmpVerticalAccuracy = _cursor.getDouble(_cursorIndexOfVerticalAccuracy);
          _item_2.setVerticalAccuracy(_tmpVerticalAccuracy);
          final double _tmpCourse;
          _tmpCourse = _cursor.getDouble(_cursorIndexOfCourse);
          _item_2.setCourse(_tmpCourse);
          final double _tmpSpeed;
          _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
          _item_2.setSpeed(_tmpSpeed);
          final Date _tmpTimestamp;
          final Long _tmp_4;
          if (_cursor.isNull(_cursorIndexOfTimestamp)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = _cursor.getLong(_cursorIndexOfTimestamp);
          }
          _tmpTimestamp = __dateConverter.fromTimestamp(_tmp_4);
          _item_2.setTimestamp(_tmpTimestamp);
        }
        // Pairs are added in cursor order, so the list keeps the created_at descending order of
        // the query.
        final MovementEventWithLocation _tmpItem = new MovementEventWithLocation(_item_1,_item_2);
        _result.add(_tmpItem);
      }
      return _result;
    } finally {
      // Runs whether mapping succeeds or throws, closing the cursor and returning the query object
      // to its pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MovementEventWithLocation> runRawQuery(String sql) {
    final String _sql = sql;
    // Zero arguments are acquired, so the SQL must not contain ? placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndex("movement_events_id");
      final int _cursorIndexOfStart = _cursor.getColumnIndex("movement_events_start");
      final int _cursorIndexOfEnd = _cursor.getColumnIndex("movement_events_end");
      final int _cursorIndexOfEventType = _cursor.getColumnIndex("movement_events_event_type");
      final int _cursorIndexOfLocation = _cursor.getColumnIndex("movement_events_location");
      final int _cursorIndexOfPrevious = _cursor.getColumnIndex("movement_events_previous");
      final int _cursorIndexOfSyncedAt = _cursor.getColumnIndex("movement_events_synced_at");
      final int _cursorIndexOfMeta = _cursor.getColumnIndex("movement_events_meta");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndex("movement_events_created_at");
      final int _cursorIndexOfId_1 = _cursor.getColumnIndex("locations_id");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndex("locations_latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndex("locations_longitude");
      final int _cursorIndexOfAltitude = _cursor.getColumnIndex("locations_altitude");
      final int _cursorIndexOfHorizontalAccuracy = _cursor.getColumnIndex("locations_horizontal_accuracy");
      final int _cursorIndexOfVerticalAccuracy = _cursor.getColumnIndex("locations_vertical_accuracy");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndex("locations_speed");
      final int _cursorIndexOfCourse = _cursor.getColumnIndex("locations_course");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndex("locations_timestamp");
      final List<MovementEventWithLocation> _result = new ArrayList<MovementEventWithLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MovementEventEntity _item;
        final boolean _isNull;
        // An entity is only built when at least one of its columns is present and non-null.
        _isNull = (_cursorIndexOfId == -1 || _cursor.isNull(_cursorIndexOfId)) && (_cursorIndexOfStart == -1 || _cursor.isNull(_cursorIndexOfStart)) && (_cursorIndexOfEnd == -1 || _cursor.isNull(_cursorIndexOfEnd)) && (_cursorIndexOfEventType == -1 || _cursor.isNull(_cursorIndexOfEventType)) && (_cursorIndexOfLocation == -1 || _cursor.isNull(_cursorIndexOfLocation)) && (_cursorIndexOfPrevious == -1 || _cursor.isNull(_cursorIndexOfPrevious)) && (_cursorIndexOfSyncedAt == -1 || _cursor.isNull(_cursorIndexOfSyncedAt)) && (_cursorIndexOfMeta == -1 || _cursor.isNull(_cursorIndexOfMeta)) && (_cursorIndexOfCreatedAt == -1 || _cursor.isNull(_cursorIndexOfCreatedAt));
        // Example: a query that selects only movement_events_id gets an event with just its id
        // set, or a null event when that id is NULL. With no locations_ columns at all, the
        // location half is always null.
        if (_isNull) {
          _item = null;
        } else {
          _item = new MovementEventEntity();
          final String _tmpId;
          // Each field is set only when its column exists; for the dates, the isNull checks keep
          // NULL distinct from a stored number.
          if (_cursorIndexOfId != -1) {
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
          }
          final Date _tmpStart;
          if (_cursorIndexOfStart != -1) {
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfStart)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfStart);
            }
            _tmpStart = __dateConverter.fromTimestamp(_tmp);
            _item.setStart(_tmpStart);
          }
          final Date _tmpEnd;
          if (_cursorIndexOfEnd != -1) {
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfEnd)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfEnd);
            }
            _tmpEnd = __dateConverter.fromTimestamp(_tmp_1);
            _item.setEnd(_tmpEnd);
          }
          final String _tmpEventType;
          if (_cursorIndexOfEventType != -1) {
            _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
            _item.setEventType(_tmpEventType);
          }
          final String _tmpLocation;
          if (_cursorIndexOfLocation != -1) {
            _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            _item.setLocation(_tmpLocation);
          }
          final String _tmpPrevious;
          if (_cursorIndexOfPrevious != -1) {
            _tmpPrevious = _cursor.getString(_cursorIndexOfPrevious);
            _item.setPrevious(_tmpPrevious);
          }
          final Date _tmpSyncedAt;
          if (_cursorIndexOfSyncedAt != -1) {
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSyncedAt)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfSyncedAt);
            }
            _tmpSyncedAt = __dateConverter.fromTimestamp(_tmp_2);
            _item.setSyncedAt(_tmpSyncedAt);
          }
          final String _tmpMeta;
          if (_cursorIndexOfMeta != -1) {
            _tmpMeta = _cursor.getString(_cursorIndexOfMeta);
            _item.setMeta(_tmpMeta);
          }
          final Date _tmpCreatedAt;
          if (_cursorIndexOfCreatedAt != -1) {
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCreatedAt = __dateConverter.fromTimestamp(_tmp_3);
            _item.setCreatedAt(_tmpCreatedAt);
          }
        }
        final LocationEntity _item_1;
        final boolean _isNull_1;
        // Evaluated apart from the event half, so a row whose location columns are all NULL, as
        // from an outer join with no match, yields an event paired with a null location.
        _isNull_1 = (_cursorIndexOfId_1 == -1 || _cursor.isNull(_cursorIndexOfId_1)) && (_cursorIndexOfLatitude == -1 || _cursor.isNull(_cursorIndexOfLatitude)) && (_cursorIndexOfLongitude == -1 || _cursor.isNull(_cursorIndexOfLongitude)) && (_cursorIndexOfAltitude == -1 || _cursor.isNull(_cursorIndexOfAltitude)) && (_cursorIndexOfHorizontalAccuracy == -1 || _cursor.isNull(_cursorIndexOfHorizontalAccuracy)) && (_cursorIndexOfVerticalAccuracy == -1 || _cursor.isNull(_cursorIndexOfVerticalAccuracy)) && (_cursorIndexOfSpeed == -1 || _cursor.isNull(_cursorIndexOfSpeed)) && (_cursorIndexOfCourse == -1 || _cursor.isNull(_cursorIndexOfCourse)) && (_cursorIndexOfTimestamp == -1 || _cursor.isNull(_cursorIndexOfTimestamp));
        if (_isNull_1) {
          _item_1 = null;
        } else {
          _item_1 = new LocationEntity();
          final String _tmpId_1;
          if (_cursorIndexOfId_1 != -1) {
            _tmpId_1 = _cursor.getString(_cursorIndexOfId_1);
            _item_1.setId(_tmpId_1);
          }
          final double _tmpLatitude;
          if (_cursorIndexOfLatitude != -1) {
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item_1.setLatitude(_tmpLatitude);
          }
          final double _tmpLongitude;
          if (_cursorIndexOfLongitude != -1) {
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item_1.setLongitude(_tmpLongitude);
          }
          final double _tmpAltitude;
          if (_cursorIndexOfAltitude != -1) {
            _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
            _item_1.setAltitude(_tmpAltitude);
          }
          final double _tmpHorizontalAccuracy;
          if (_cursorIndexOfHorizontalAccuracy != -1) {
            _tmpHorizontalAccuracy = _cursor.getDouble(_cursorIndexOfHorizontalAccuracy);
            _item_1.setHorizontalAccuracy(_tmpHorizontalAccuracy);
          }
          final double _tmpVerticalAccuracy;
          if (_cursorIndexOfVerticalAccuracy != -1) {
            _tmpVerticalAccuracy = _cursor.getDouble(_cursorIndexOfVerticalAccuracy);
            _item_1.setVerticalAccuracy(_tmpVerticalAccuracy);
          }
          final double _tmpSpeed;
          if (_cursorIndexOfSpeed != -1) {
            _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            _item_1.setSpeed(_tmpSpeed);
          }
          final double _tmpCourse;
          if (_cursorIndexOfCourse != -1) {
            _tmpCourse = _cursor.getDouble(_cursorIndexOfCourse);
            _item_1.setCourse(_tmpCourse);
          }
          final Date _tmpTimestamp;
          if (_cursorIndexOfTimestamp != -1) {
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = __dateConverter.fromTimestamp(_tmp_4);
            _item_1.setTimestamp(_tmpTimestamp);
          }
        }
        // Either half may be null here, unlike in findOpenEventsExcluding.
        final MovementEventWithLocation _tmpItem = new MovementEventWithLocation(_item,_item_1);
        _result.add(_tmpItem);
      }
      return _result;
    } finally {
      // Runs on success and on failure alike, so the cursor is always closed and the query object
      // released.
      _cursor.close();
      _statement.release();
    }
  }
}

/*
 * Persists location rows to the locations table and reads them back. The constructor builds one
 * insertion adapter that binds a LocationEntity's nine fields to an INSERT OR REPLACE statement,
 * and insert runs that adapter inside a database transaction. runRawQuery executes caller-supplied
 * SQL with no bound arguments and turns each cursor row into an entity through __readLocation. The
 * shared DateConverter turns the entity's Date timestamp into a Long for storage and back into a
 * Date on read.
 */
package caldevex.sdk;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import caldevex.sdk.shared.DateConverter;

@SuppressWarnings("unchecked")
public class LocationDaoImpl implements LocationDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert; its statement text and its bind
   * order below must stay in step.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLocationEntity;

  /**
   * Shared by the writer and the reader, so a timestamp written as a Long is decoded by the same
   * conversion.
   */
  private final DateConverter __dateConverter = new DateConverter();

  public LocationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationEntity = new EntityInsertionAdapter<LocationEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes SQLite delete a row that conflicts on a unique or primary key
        // and write the new one, so inserting an entity whose key already exists overwrites it
        // instead of failing.
        return "INSERT OR REPLACE INTO `locations`(`id`,`latitude`,`longitude`,`altitude`,`horizontal_accuracy`,`vertical_accuracy`,`speed`,`course`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationEntity value) {
        // Placeholder positions follow the column list in createQuery: id is 1 and timestamp is 9.
        // Reordering one side without the other stores values in the wrong columns.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindDouble(4, value.getAltitude());
        stmt.bindDouble(5, value.getHorizontalAccuracy());
        stmt.bindDouble(6, value.getVerticalAccuracy());
        stmt.bindDouble(7, value.getSpeed());
        stmt.bindDouble(8, value.getCourse());
        final Long _tmp;
        // When the converter yields null, SQL NULL is stored rather than a number.
        _tmp = __dateConverter.dateToTimestamp(value.getTimestamp());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
      }
    };
  }

  @Override
  public void insert(LocationEntity location) {
    // If the adapter throws, setTransactionSuccessful is skipped and the endTransaction in finally
    // rolls the insert back, leaving the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocationEntity.insert(location);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LocationEntity> runRawQuery(String sql) {
    final String _sql = sql;
    // Acquired with zero arguments, so the SQL must contain no ? placeholders; the statement goes
    // back to its pool in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Capacity comes from the row count; a query matching nothing returns an empty list, not
      // null.
      final List<LocationEntity> _result = new ArrayList<LocationEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationEntity _item;
        _item = __readLocation(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping a row throws, closing the cursor before the statement is released.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds a new LocationEntity from the current cursor row. Columns are found by name, so the
   * query may select any subset; a missing column gives index -1 and leaves that field at the
   * entity's default.
   */
  private LocationEntity __readLocation(Cursor _cursor) {
    LocationEntity _entity;
    final int _cursorIndexOfId = _cursor.getColumnIndex("id");
    final int _cursorIndexOfLatitude = _cursor.getColumnIndex("latitude");
    final int _cursorIndexOfLongitude = _cursor.getColumnIndex("longitude");
    final int _cursorIndexOfAltitude = _cursor.getColumnIndex("altitude");
    final int _cursorIndexOfHorizontalAccuracy = _cursor.getColumnIndex("horizontal_accuracy");
    final int _cursorIndexOfVerticalAccuracy = _cursor.getColumnIndex("vertical_accuracy");
    final int _cursorIndexOfSpeed = _cursor.getColumnIndex("speed");
    final int _cursorIndexOfCourse = _cursor.getColumnIndex("course");
    final int _cursorIndexOfTimestamp = _cursor.getColumnIndex("timestamp");
    _entity = new LocationEntity();
    if (_cursorIndexOfId != -1) {
      final String _tmpId;
      _tmpId = _cursor.getString(_cursorIndexOfId);
      _entity.setId(_tmpId);
    }
    if (_cursorIndexOfLatitude != -1) {
      final double _tmpLatitude;
      _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
      _entity.setLatitude(_tmpLatitude);
    }
    if (_cursorIndexOfLongitude != -1) {
      final double _tmpLongitude;
      _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
      _entity.setLongitude(_tmpLongitude);
    }
    if (_cursorIndexOfAltitude != -1) {
      final double _tmpAltitude;
      _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
      _entity.setAltitude(_tmpAltitude);
    }
    if (_cursorIndexOfHorizontalAccuracy != -1) {
      final double _tmpHorizontalAccuracy;
      _tmpHorizontalAccuracy = _cursor.getDouble(_cursorIndexOfHorizontalAccuracy);
      _entity.setHorizontalAccuracy(_tmpHorizontalAccuracy);
    }
    if (_cursorIndexOfVerticalAccuracy != -1) {
      final double _tmpVerticalAccuracy;
      _tmpVerticalAccuracy = _cursor.getDouble(_cursorIndexOfVerticalAccuracy);
      _entity.setVerticalAccuracy(_tmpVerticalAccuracy);
    }
    if (_cursorIndexOfSpeed != -1) {
      final double _tmpSpeed;
      _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
      _entity.setSpeed(_tmpSpeed);
    }
    if (_cursorIndexOfCourse != -1) {
      final double _tmpCourse;
      _tmpCourse = _cursor.getDouble(_cursorIndexOfCourse);
      _entity.setCourse(_tmpCourse);
    }
    if (_cursorIndexOfTimestamp != -1) {
      final Date _tmpTimestamp;
      final Long _tmp;
      // isNull is checked before getLong so a NULL timestamp reaches the converter as null instead
      // of as a number.
      if (_cursor.isNull(_cursorIndexOfTimestamp)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
      }
      _tmpTimestamp = __dateConverter.fromTimestamp(_tmp);
      _entity.setTimestamp(_tmpTimestamp);
    }
    return _entity;
  }
}

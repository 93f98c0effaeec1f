/*
 * Writes waypoint positions into the waypoints table. The constructor prepares one INSERT OR
 * REPLACE adapter that binds latitude, longitude, accuracy and id, and insert runs it inside a
 * transaction.
 */
package caldevex.sdk;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

@SuppressWarnings("unchecked")
public class WaypointDaoImpl implements WaypointDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPositionEntity;

  public WaypointDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPositionEntity = new EntityInsertionAdapter<PositionEntity>(__db) {
      @Override
      public String createQuery() {
        // Unlike the other tables, id is the last column here, so it binds at position 4. Accuracy
        // is bound as an integer, not a double.
        return "INSERT OR REPLACE INTO `waypoints`(`latitude`,`longitude`,`accuracy`,`id`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PositionEntity value) {
        stmt.bindDouble(1, value.getLatitude());
        stmt.bindDouble(2, value.getLongitude());
        stmt.bindLong(3, value.getAccuracy());
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId());
        }
      }
    };
  }

  @Override
  public void insert(PositionEntity waypoint) {
    // The insert commits only if the adapter returns normally; an exception skips
    // setTransactionSuccessful, so endTransaction rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPositionEntity.insert(waypoint);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}

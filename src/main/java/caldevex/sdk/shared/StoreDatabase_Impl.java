/*
 * Room's database class for four tables. createOpenHelper supplies the SQL that builds them and
 * the hooks Room calls on create and open. createInvalidationTracker lets observers hear when any
 * of the four tables changes, and each DAO accessor builds its implementation once and then
 * returns it. clearAllTables empties every table in one transaction, then checkpoints the log and
 * compacts the file.
 */
package caldevex.sdk.shared;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import caldevex.sdk.LocationDao;
import caldevex.sdk.LocationDaoImpl;
import caldevex.sdk.MovementEventDao;
import caldevex.sdk.MovementEventDaoImpl;
import caldevex.sdk.WaypointDao;
import caldevex.sdk.WaypointDaoImpl;
import caldevex.sdk.WaypointVisitDao;
import caldevex.sdk.WaypointVisitDaoImpl;

/**
 * The StoreDatabase that Room's databaseBuilder loads by name. It creates the four tables of the
 * entities named in StoreDatabase and hands out one DAO of each kind.
 */
@SuppressWarnings("unchecked")
public class StoreDatabase_Impl extends StoreDatabase {
  // Hash of the schema below; a stored database made with another schema fails to open.
  private static final String IDENTITY_HASH = "d3d3cfbbf95ca55d511e12232e1ef3d9";

  /**
   * The drops, the deletes and the invalidation tracker all use this list, so a table left out of
   * it would be neither cleared nor observed.
   */
  private static final String[] TABLES = {"locations", "movement_events", "waypoints", "waypoint_visits"};

  /**
   * volatile so a thread reading a DAO outside the lock sees it only after it has been fully built
   * under the lock.
   */
  private volatile LocationDao _locationDao;

  private volatile MovementEventDao _movementEventDao;

  private volatile WaypointDao _waypointDao;

  private volatile WaypointVisitDao _waypointVisitDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper checks the 1 against the file's user_version and checks IDENTITY_HASH against
    // the row in room_master_table before the database is handed out.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `locations` (`id` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `altitude` REAL NOT NULL, `horizontal_accuracy` REAL NOT NULL, `vertical_accuracy` REAL NOT NULL, `speed` REAL NOT NULL, `course` REAL NOT NULL, `timestamp` INTEGER, PRIMARY KEY(`id`))");
        // Where SQLite enforces foreign keys, ON DELETE SET NULL on both keys nulls location or
        // previous when the referenced row is deleted, and DEFERRABLE INITIALLY DEFERRED moves the
        // check to commit time.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `movement_events` (`id` TEXT NOT NULL, `start` INTEGER, `end` INTEGER, `event_type` TEXT, `location` TEXT, `previous` TEXT, `synced_at` INTEGER, `meta` TEXT, `created_at` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`location`) REFERENCES `locations`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL DEFERRABLE INITIALLY DEFERRED, FOREIGN KEY(`previous`) REFERENCES `movement_events`(`id`) ON UPDATE NO ACTION ON DELETE SET NULL DEFERRABLE INITIALLY DEFERRED)");
        // A single composite index led by start, so it can serve lookups on start, or on start and
        // then end; a lookup on created_at alone cannot use it.
        _db.execSQL("CREATE  INDEX `index_movement_events_start_end_created_at_meta_location_previous` ON `movement_events` (`start`, `end`, `created_at`, `meta`, `location`, `previous`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `waypoints` (`latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` INTEGER NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // waypoint_visits declares no foreign keys, so its location, waypoint and movement_event
        // ids are never checked against their tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `waypoint_visits` (`id` TEXT NOT NULL, `location` TEXT, `waypoint` TEXT, `previous` TEXT, `movement_event` TEXT, `timestamp` INTEGER, `synced_at` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_waypoint_visits_timestamp` ON `waypoint_visits` (`timestamp`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one hash row however often this runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"" + IDENTITY_HASH + "\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is not in TABLES, so it survives these drops.
        for (String _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callback was added to the builder, hence the check before the
        // loop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Foreign key enforcement is left at SQLite's default (off): the stores replace location
      // rows on re-insert, and with enforcement the ON DELETE SET NULL of that replace would clear
      // the location of the events that point at it.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is recorded first, then change tracking is set up on it, and only then
        // are the builder's callbacks told.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // The schema has one version and no migrations, so there is nothing to check after one.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
      }
    }, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // configuration.name names the database file; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since deleting every row and running VACUUM can take a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in the finally block, so the write-ahead log is checkpointed into the main file even
      // when a delete throws.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so this is skipped while a caller still holds
      // an outer one; endTransaction above closes only this method's own transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LocationDao locationDao() {
    // The first check runs without the lock. The second, under the lock, stops two threads that
    // both saw null from each building a DAO, so every caller gets the same instance.
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationDaoImpl(this);
        }
        return _locationDao;
      }
    }
  }

  @Override
  public MovementEventDao movementEventDao() {
    if (_movementEventDao != null) {
      return _movementEventDao;
    } else {
      synchronized(this) {
        if(_movementEventDao == null) {
          _movementEventDao = new MovementEventDaoImpl(this);
        }
        return _movementEventDao;
      }
    }
  }

  @Override
  public WaypointDao waypointDao() {
    if (_waypointDao != null) {
      return _waypointDao;
    } else {
      synchronized(this) {
        if(_waypointDao == null) {
          _waypointDao = new WaypointDaoImpl(this);
        }
        return _waypointDao;
      }
    }
  }

  @Override
  public WaypointVisitDao waypointVisitDao() {
    if (_waypointVisitDao != null) {
      return _waypointVisitDao;
    } else {
      synchronized(this) {
        if(_waypointVisitDao == null) {
          _waypointVisitDao = new WaypointVisitDaoImpl(this);
        }
        return _waypointVisitDao;
      }
    }
  }
}

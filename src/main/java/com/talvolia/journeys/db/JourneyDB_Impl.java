/*
 * Concrete journey database: it builds the SQLite open helper, watches the journey and journey
 * point tables for changes, empties both tables on request, and hands out one lazily created
 * instance of each DAO. Both DAOs are constructed with this database, and their getters share one
 * lock on it.
 */
package com.talvolia.journeys.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.journeys.tasks.JourneyPointDao;
import app.journeys.tasks.JourneyStore;

import app.work.SchemaCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class JourneyDB_Impl extends JourneyDB {
  public volatile JourneyStore _journeyDao;

  public volatile JourneyPointDao _journeyPointDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The open callback wraps a schema callback bound to this database, and the factory from the
    // configuration builds the helper under the configured name.
    RoomOpenHelper _openCallback = new RoomOpenHelper(config, new SchemaCallback(this, 3, 1), "80424777773220156965aa28944052b2", "7abf68f2e93898a477ccacb725acc820");
    final Context _context = config.context;
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two tables are watched for changes; no shadow tables or views are mapped.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "JourneyEntity","JourneyPointEntity");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because this deletes every row and then vacuums.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign keys are checked only at commit, so the two deletes can run in this order whatever
      // references link the tables.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `JourneyEntity`");
      _db.execSQL("DELETE FROM `JourneyPointEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, even when a delete failed, and copies the write-ahead log
      // into the main database file before the vacuum.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so the file is not compacted while a caller's
      // outer transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO maps to an empty list, so no type converters are required.
    _typeConvertersMap.put(JourneyStore.class, Collections.emptyList());
    _typeConvertersMap.put(JourneyPointDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public JourneyStore journeyDao() {
    // Double-checked: the volatile read skips the lock once the store is set, and the second check
    // under the lock means concurrent first calls create only one store.
    if (_journeyDao != null) {
      return _journeyDao;
    } else {
      synchronized(this) {
        if(_journeyDao == null) {
          _journeyDao = new JourneyStore(this);
        }
        return _journeyDao;
      }
    }
  }

  @Override
  public JourneyPointDao journeyPointDao() {
    if (_journeyPointDao != null) {
      return _journeyPointDao;
    } else {
      synchronized(this) {
        if(_journeyPointDao == null) {
          _journeyPointDao = new JourneyPointDao(this);
        }
        return _journeyPointDao;
      }
    }
  }
}

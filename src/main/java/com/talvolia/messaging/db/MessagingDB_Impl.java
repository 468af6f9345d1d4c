/*
 * Concrete messaging database: it builds the SQLite open helper, watches the dialog, message, user
 * and dialog-user tables for changes, empties all four in one transaction on request, and hands
 * out one lazily created instance of each of its five DAO types. Every DAO is constructed with
 * this database, and all five getters share the same lock on it.
 */
package com.talvolia.messaging.db;

import android.content.Context;

import app.content.DialogDao;
import app.content.DialogUserDao;
import app.content.MessageDao;
import app.content.UserDao;
import app.content.UserRepository;

import app.work.SchemaCallback;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessagingDB_Impl extends MessagingDB {
  public volatile DialogDao _dialogDao;

  public volatile MessageDao _messageDao;

  public volatile UserDao _userDao;

  public volatile DialogUserDao _dialogUserDao;

  public volatile UserRepository _userRepository;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    RoomOpenHelper _openCallback = new RoomOpenHelper(config, new SchemaCallback(this, 4, 2), "73c548f5a82cad7a02134a6e78b5c1a0", "b87f9a6aa0f8667d76e248c900bc552f");
    final Context _context = config.context;
    // Fails with a NullPointerException naming "context" before any helper is built, rather than
    // later inside the factory.
    java.util.Objects.requireNonNull(_context, "context");
    // The callback is the schema open callback above, and the database file takes the configured
    // name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, config.name, _openCallback, false, false);
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes to these four tables notify observers; no shadow tables or views are mapped.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DialogEntity","MessageEntity","UserEntity","DialogUserEntity");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because deleting every row and vacuuming can take a
    // long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign key checks wait until commit, so the four deletes need no particular order.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `DialogEntity`");
      _db.execSQL("DELETE FROM `MessageEntity`");
      _db.execSQL("DELETE FROM `UserEntity`");
      _db.execSQL("DELETE FROM `DialogUserEntity`");
      super.setTransactionSuccessful();
    } finally {
      // Inside finally, so the transaction is closed and the log is checkpointed whether or not
      // the deletes succeeded.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // Skipped while a caller's outer transaction is still open, since SQLite rejects VACUUM
      // inside a transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // All five DAO types map to empty lists, so none of them needs a type converter.
    _typeConvertersMap.put(DialogDao.class, Collections.emptyList());
    _typeConvertersMap.put(MessageDao.class, Collections.emptyList());
    _typeConvertersMap.put(UserDao.class, Collections.emptyList());
    _typeConvertersMap.put(DialogUserDao.class, Collections.emptyList());
    _typeConvertersMap.put(UserRepository.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations: the list is empty and the spec map is ignored.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public DialogDao dialogDao() {
    // Fast path without locking: the field is volatile, so a non-null read sees a fully built DAO.
    if (_dialogDao != null) {
      return _dialogDao;
    } else {
      // Checked again under the lock on this database, so two first callers cannot each build a
      // DialogDao; the other four getters follow the same pattern.
      synchronized(this) {
        if(_dialogDao == null) {
          _dialogDao = new DialogDao(this);
        }
        return _dialogDao;
      }
    }
  }

  @Override
  public MessageDao messageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao(this);
        }
        return _messageDao;
      }
    }
  }

  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public DialogUserDao dialogUserDao() {
    if (_dialogUserDao != null) {
      return _dialogUserDao;
    } else {
      synchronized(this) {
        if(_dialogUserDao == null) {
          _dialogUserDao = new DialogUserDao(this);
        }
        return _dialogUserDao;
      }
    }
  }

  @Override
  public UserRepository userRepository() {
    if (_userRepository != null) {
      return _userRepository;
    } else {
      synchronized(this) {
        if(_userRepository == null) {
          _userRepository = new UserRepository(this);
        }
        return _userRepository;
      }
    }
  }
}

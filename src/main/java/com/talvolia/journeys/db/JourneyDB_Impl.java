package com.talvolia.journeys.db;

import android.content.Context;

import app.journeys.tasks.JourneyPointDao;
import app.journeys.tasks.JourneyStore;

import app.work.SchemaCallback;

import b1.d_2;
import b1.f0_2;
import b1.p_2;

import c1.a_2;

import app.db.b_2;
import app.db.c_2;
import app.db.e_2;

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
  public e_2 f(d_2 config) {
    f0_2 _openCallback = new f0_2(config, new SchemaCallback(this, 3, 1), "80424777773220156965aa28944052b2", "7abf68f2e93898a477ccacb725acc820");
    final Context _context = config.a;
    m9.d_2.O(_context, "context");
    final c_2 _sqliteConfig = new c_2(_context, config.b, _openCallback, false, false);
    final e_2 _helper = config.c.c(_sqliteConfig);
    return _helper;
  }

  @Override
  public p_2 e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new p_2(this, _shadowTablesMap, _viewTables, "JourneyEntity","JourneyPointEntity");
  }

  @Override
  public void d() {
    a();
    final b_2 _db = i().Y();
    try {
      c();
      // Foreign-key checks wait until commit, so the two DELETEs may run in either order without a
      // mid-transaction constraint failure.
      _db.l("PRAGMA defer_foreign_keys = TRUE");
      _db.l("DELETE FROM `JourneyEntity`");
      _db.l("DELETE FROM `JourneyPointEntity`");
      r();
    } finally {
      g();
      _db.b0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.C()) {
        _db.l("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> k() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(JourneyStore.class, Collections.emptyList());
    _typeConvertersMap.put(JourneyPointDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set j() {
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List h(final LinkedHashMap autoMigrationSpecs) {
    // Arrays.asList over an empty array gives a fixed-size empty list; adding to it throws
    // UnsupportedOperationException.
    final List _autoMigrations = Arrays.asList(new a_2[0]);
    return _autoMigrations;
  }

  @Override
  public JourneyStore journeyDao() {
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

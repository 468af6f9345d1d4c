package com.talvolia.messaging.db;

import android.content.Context;

import app.content.DialogDao;
import app.content.DialogUserDao;
import app.content.MessageDao;
import app.content.UserDao;
import app.content.UserRepository;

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
public final class MessagingDB_Impl extends MessagingDB {
  public volatile DialogDao _dialogDao;

  public volatile MessageDao _messageDao;

  public volatile UserDao _userDao;

  public volatile DialogUserDao _dialogMemberDao;

  public volatile UserRepository _userRepository;

  @Override
  public e_2 f(d_2 config) {
    f0_2 _openCallback = new f0_2(config, new SchemaCallback(this, 4, 2), "73c548f5a82cad7a02134a6e78b5c1a0", "b87f9a6aa0f8667d76e248c900bc552f");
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
    return new p_2(this, _shadowTablesMap, _viewTables, "DialogEntity","MessageEntity","UserEntity","DialogUserEntity");
  }

  @Override
  public void d() {
    a();
    final b_2 _db = i().Y();
    try {
      c();
      // Foreign-key checks wait until commit, so the DELETE order among dialogs, messages, users
      // and members does not matter.
      _db.l("PRAGMA defer_foreign_keys = TRUE");
      _db.l("DELETE FROM `DialogEntity`");
      _db.l("DELETE FROM `MessageEntity`");
      _db.l("DELETE FROM `UserEntity`");
      _db.l("DELETE FROM `DialogUserEntity`");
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
    _typeConvertersMap.put(DialogDao.class, Collections.emptyList());
    _typeConvertersMap.put(MessageDao.class, Collections.emptyList());
    _typeConvertersMap.put(UserDao.class, Collections.emptyList());
    _typeConvertersMap.put(DialogUserDao.class, Collections.emptyList());
    _typeConvertersMap.put(UserRepository.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set j() {
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List h(final LinkedHashMap autoMigrationSpecs) {
    // Fixed-size empty list: adding to it throws UnsupportedOperationException.
    final List _autoMigrations = Arrays.asList(new a_2[0]);
    return _autoMigrations;
  }

  @Override
  public DialogDao dialogDao() {
    if (_dialogDao != null) {
      return _dialogDao;
    } else {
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
  public DialogUserDao dialogMemberDao() {
    if (_dialogMemberDao != null) {
      return _dialogMemberDao;
    } else {
      synchronized(this) {
        if(_dialogMemberDao == null) {
          _dialogMemberDao = new DialogUserDao(this);
        }
        return _dialogMemberDao;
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

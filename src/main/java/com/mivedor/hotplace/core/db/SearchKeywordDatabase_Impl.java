/*
 * Room calls createOpenHelper when the database is built and wraps a schema-version-1 delegate in
 * the helper. The delegate creates the single keyword table on first creation. On every open it
 * records the database and starts invalidation tracking. The DAO is created lazily and shared by
 * all callers.
 */
package com.mivedor.hotplace.core.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * The database class that Room.databaseBuilder loads by name for SearchKeywordDatabase: it creates
 * the keyword table and hands out SearchKeywordDao_Impl.
 */
public final class SearchKeywordDatabase_Impl extends SearchKeywordDatabase {
  private volatile SearchKeywordDao _searchKeywordDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two strings go to RoomOpenHelper as the identity hash and the legacy hash, which are
    // compared with the hash stored in the database file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // keyword is the primary key, so each distinct keyword has exactly one row; editedAt may
        // be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tableSearchKeyword` (`keyword` TEXT NOT NULL, `editedAt` INTEGER, PRIMARY KEY(`keyword`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tableSearchKeyword`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Validation always reports success, so an existing table is accepted without checking its
        // columns.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "searchKeywordDB_v1", "searchKeywordDB_v1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only tableSearchKeyword is tracked, with no shadow tables or views.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "tableSearchKeyword");
  }

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `tableSearchKeyword`");
  }

  @Override
  public SearchKeywordDao searchKeywordDao() {
    // Double-checked locking on the volatile field gives one DAO per database, even when first
    // calls race.
    if (_searchKeywordDao == null) {
      synchronized (this) {
        if (_searchKeywordDao == null) {
          _searchKeywordDao = new SearchKeywordDao_Impl(this);
        }
      }
    }
    return _searchKeywordDao;
  }
}

/*
 * Implements SearchKeywordDao on top of a RoomDatabase. Each write checks that it is not inside a
 * suspending transaction and runs in its own transaction. Success is marked only after the
 * statement finishes, so a thrown error is rolled back in endTransaction. Update, remove and clear
 * each reuse one prepared statement, acquired per call and released in finally. Reads take a
 * pooled query, map each cursor row to a SearchKeywordData, and close the cursor and release the
 * query in finally.
 */
package com.mivedor.hotplace.core.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchKeywordDao_Impl implements SearchKeywordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchKeywordData> __insertionAdapterOfSearchKeywordData;

  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  private final SharedSQLiteStatement __preparedStmtOfRemoveKeyword;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public SearchKeywordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchKeywordData = new EntityInsertionAdapter<SearchKeywordData>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, inserting a keyword that already exists violates the primary key and the
        // insert throws, leaving the table unchanged.
        return "INSERT OR ABORT INTO `tableSearchKeyword` (`keyword`,`editedAt`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchKeywordData value) {
        // Values bind by position, keyword at 1 and editedAt at 2, matching the INSERT column
        // list; a null field becomes SQL NULL.
        if (value.keyword == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.keyword);
        }
        if (value.editedAt == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.editedAt);
        }
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tableSearchKeyword SET `editedAt` = ? WHERE `keyword` = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveKeyword = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tableSearchKeyword WHERE `keyword` = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tableSearchKeyword";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SearchKeywordData searchKeywordData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchKeywordData.insert(searchKeywordData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final String keyword, final long editedAt) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, which has to go back through release, hence
    // the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    // Placeholders are filled in SQL order, editedAt first, although the method takes keyword
    // first.
    _stmt.bindLong(_argIndex, editedAt);
    _argIndex = 2;
    if (keyword == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, keyword);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public void removeKeyword(final String keyword) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveKeyword.acquire();
    int _argIndex = 1;
    if (keyword == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, keyword);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveKeyword.release(_stmt);
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public List<SearchKeywordData> getAll() {
    final String _sql = "SELECT * FROM tableSearchKeyword ORDER BY `editedAt` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so a renamed column throws here rather than reading the
      // wrong field.
      final int _cursorIndexOfKeyword = CursorUtil.getColumnIndexOrThrow(_cursor, "keyword");
      final int _cursorIndexOfEditedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "editedAt");
      // Sized from the row count so the list does not regrow while filling.
      final List<SearchKeywordData> _result = new ArrayList<SearchKeywordData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchKeywordData _item;
        _item = new SearchKeywordData();
        if (_cursor.isNull(_cursorIndexOfKeyword)) {
          _item.keyword = null;
        } else {
          _item.keyword = _cursor.getString(_cursorIndexOfKeyword);
        }
        // editedAt is boxed, so a NULL column stays null rather than becoming 0.
        if (_cursor.isNull(_cursorIndexOfEditedAt)) {
          _item.editedAt = null;
        } else {
          _item.editedAt = _cursor.getLong(_cursorIndexOfEditedAt);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SearchKeywordData getSearchKeyword(final String keyword) {
    final String _sql = "SELECT * FROM tableSearchKeyword WHERE `keyword` = ? ORDER BY `editedAt` DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKeyword = CursorUtil.getColumnIndexOrThrow(_cursor, "keyword");
      final int _cursorIndexOfEditedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "editedAt");
      final SearchKeywordData _result;
      // Only the first row is read; with keyword as the primary key there is at most one, and no
      // match gives null.
      if(_cursor.moveToFirst()) {
        _result = new SearchKeywordData();
        if (_cursor.isNull(_cursorIndexOfKeyword)) {
          _result.keyword = null;
        } else {
          _result.keyword = _cursor.getString(_cursorIndexOfKeyword);
        }
        if (_cursor.isNull(_cursorIndexOfEditedAt)) {
          _result.editedAt = null;
        } else {
          _result.editedAt = _cursor.getLong(_cursorIndexOfEditedAt);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    // COUNT over a constant string counts every row, since the literal is never NULL; 5 rows give
    // 5.
    final String _sql = "SELECT COUNT('index') FROM tableSearchKeyword";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // An aggregate without GROUP BY returns one row, so the 0 branch covers only an empty
        // cursor.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty, because the entity holds only a String and a Long and needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Declares the operations a SQLite database handle offers: transactions, version and size
 * settings, queries, inserts, updates, deletes, statement compiling, raw SQL and database
 * settings. Implementers supply every abstract method, while two defaults give fixed behaviour
 * unless overridden. Being Closeable, a handle can be released through try-with-resources.
 */
package app.util;

import android.annotation.SuppressLint;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;
import java.util.Locale;

public interface SqliteDatabase extends Closeable {
   void beginTransaction();

   void beginTransactionWithListener(SQLiteTransactionListener listener);

   void beginTransactionWithListenerNonExclusive(SQLiteTransactionListener listener);

   void endTransaction();

   void setTransactionSuccessful();

   boolean inTransaction();

   boolean isDbLockedByCurrentThread();

   boolean yieldIfContendedSafely();

   boolean yieldIfContendedSafely(long sleepAfterYieldDelay);

   int getVersion();

   void setVersion(int version);

   long getMaximumSize();

   long setMaximumSize(long numBytes);

   long getPageSize();

   void setPageSize(long numBytes);

   /**
    * Answers false unless an implementation overrides it, so callers see no upgrade need by
    * default.
    */
   default boolean needsUpgrade() {
      return false;
   }

   Cursor query(String sql);

   Cursor rawQueryWithArgs(String sql, Object[] bindArgs);

   Cursor query(SupportSQLiteQuery query);

   /**
    * Shares the SupportSQLiteQuery form above but also takes a CancellationSignal; it is marked
    * for API 16 and up.
    */
   @RequiresApi(
      api = 16
   )
   Cursor query(SupportSQLiteQuery query, CancellationSignal cancellationSignal);

   long insert(String table, int conflictAlgorithm, ContentValues values) throws SQLException;

   int delete(String table, String whereClause, Object[] whereArgs);

   int updateWithOnConflict(String table, int conflictAlgorithm, ContentValues values, String whereClause, Object[] whereArgs);

   SupportSQLiteStatement compileStatement(String sql);

   void execSQL(String sql) throws SQLException;

   boolean isReadOnly();

   boolean isOpenForWrite();

   boolean isOpen();

   boolean isDatabaseReady();

   boolean isVersionAtLeast(int version);

   String getPath();

   void setMaxSqlCacheSize(int cacheSize);

   void setLocale(Locale locale);

   void vacuum();

   @RequiresApi(
      api = 16
   )
   boolean isWriteAheadLoggingEnabled();

   @RequiresApi(
      api = 16
   )
   void setWriteAheadLoggingEnabled(boolean enabled);

   List<Pair<String, String>> getAttachedDbs();

   /**
    * Throws UnsupportedOperationException unless overridden, so callers wanting bound arguments
    * and a working default should use execSQLWithBindArgs instead, which every implementer must
    * provide.
    */
   default void execSQLWithArgs(@NonNull String sql, @Nullable @SuppressLint("ArrayReturn") Object[] params) {
      throw new UnsupportedOperationException();
   }

   void execSQLWithBindArgs(String sql, Object[] bindArgs) throws SQLException;

   /**
    * Marked for API 16 and up, like the other write-ahead logging methods.
    */
   @RequiresApi(
      api = 16
   )
   void enableWriteAheadLogging();
}

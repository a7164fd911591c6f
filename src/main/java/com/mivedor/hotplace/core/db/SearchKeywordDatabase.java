/*
 * Room database at schema version 1 holding only the search keyword table, reached through
 * searchKeywordDao.
 */
package com.mivedor.hotplace.core.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {SearchKeywordData.class}, version = 1, exportSchema = false)
public abstract class SearchKeywordDatabase extends RoomDatabase {
    public abstract SearchKeywordDao searchKeywordDao();

}

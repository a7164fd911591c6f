package com.mivedor.hotplace.core.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import app.util.uv2;
import app.util.ye3;

/**
 * One row per stored search term. The table name is a compile-time constant because the DAO
 * annotations embed it.
 */
@Entity(tableName = SearchKeywordData.TableSearchKeyword)
public class SearchKeywordData {

    public static final String TableSearchKeyword = "tableSearchKeyword";
    public static final String DATABASE_NAME = "searchKeywordDB";

    @uv2
    @ye3
    @ColumnInfo(name = "keyword")
    public String keyword;

    /**
     * Boxed Long so a missing timestamp can be stored and read back as null.
     */
    @ColumnInfo(name = "editedAt")
    public Long editedAt;
}

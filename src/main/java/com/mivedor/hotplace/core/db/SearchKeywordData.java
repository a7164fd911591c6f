/*
 * Defines the Room entity for search history: one row per keyword, which is the primary key, with
 * a nullable editedAt time that the queries sort by.
 */
package com.mivedor.hotplace.core.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import androidx.annotation.NonNull;
import androidx.room.PrimaryKey;

@Entity(tableName = SearchKeywordData.TableSearchKeyword)
public class SearchKeywordData {

    public static final String TableSearchKeyword = "tableSearchKeyword";
    public static final String DATABASE_NAME = "searchKeywordDB";

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "keyword")
    public String keyword;

    @ColumnInfo(name = "editedAt")
    public Long editedAt;
}

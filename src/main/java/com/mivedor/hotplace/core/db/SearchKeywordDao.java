/*
 * Declares the Room queries on the search keyword table, with list results ordered newest first by
 * editedAt. Because keyword is the primary key, insert fails for a keyword already present, so
 * callers move an existing keyword with update instead.
 */
package com.mivedor.hotplace.core.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SearchKeywordDao {

    @Insert
    void insert(SearchKeywordData searchKeywordData);

    @Query("SELECT * FROM " + SearchKeywordData.TableSearchKeyword + " ORDER BY `editedAt` DESC")
    List<SearchKeywordData> getAll();

    /**
     * Returns null when the keyword is absent.
     */
    @Query("SELECT * FROM " + SearchKeywordData.TableSearchKeyword + " WHERE `keyword` = :keyword ORDER BY `editedAt` DESC")
    SearchKeywordData getSearchKeyword(final String keyword);

    @Query("SELECT COUNT('index') FROM " + SearchKeywordData.TableSearchKeyword)
    int getCount();

    @Query("DELETE FROM " + SearchKeywordData.TableSearchKeyword)
    void clearAll();

    @Query("DELETE FROM " + SearchKeywordData.TableSearchKeyword + " WHERE `keyword` = :keyword")
    void removeKeyword(String keyword);

    /**
     * Changes nothing when the keyword is absent.
     */
    @Query("UPDATE " + SearchKeywordData.TableSearchKeyword + " SET `editedAt` = :editedAt WHERE `keyword` = :keyword")
    void update(String keyword, long editedAt);
}

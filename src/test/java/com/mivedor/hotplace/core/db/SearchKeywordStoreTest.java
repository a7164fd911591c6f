/*
 * Opens the Room database "searchKeywordDB" with main-thread queries allowed, so each DAO call
 * runs synchronously inside the test, and closes it after each test. The tests check that getAll
 * orders keywords by editedAt newest first, that update moves a keyword by rewriting its editedAt,
 * and how removal, clearAll and a duplicate insert behave.
 */
package com.mivedor.hotplace.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The keyword history as SearchFragment keeps it: Room opens the database by its class. */
@RunWith(RobolectricTestRunner.class)
public class SearchKeywordStoreTest {
    private SearchKeywordDatabase database;
    private SearchKeywordDao dao;

    @Before
    public void open() {
        database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), SearchKeywordDatabase.class, "searchKeywordDB")
                .allowMainThreadQueries().build();
        dao = database.searchKeywordDao();
    }

    @After
    public void close() {
        database.close();
    }

    private static SearchKeywordData keyword(String text, long editedAt) {
        SearchKeywordData data = new SearchKeywordData();
        data.keyword = text;
        data.editedAt = editedAt;
        return data;
    }

    @Test
    public void keepsNewestFirstAndRemoves() {
        dao.insert(keyword("gangnam", 1));
        dao.insert(keyword("hongdae", 2));
        // Raising gangnam's editedAt from 1 to 3 puts it ahead of hongdae at 2, so getAll follows
        // editedAt descending.
        dao.update("gangnam", 3);
        List<SearchKeywordData> all = dao.getAll();
        assertEquals("gangnam", all.get(0).keyword);
        assertEquals("hongdae", all.get(1).keyword);
        assertEquals(2, dao.getCount());

        dao.removeKeyword("gangnam");
        // After removeKeyword, a lookup of that keyword returns null rather than throwing.
        assertNull(dao.getSearchKeyword("gangnam"));
        dao.clearAll();
        assertEquals(0, dao.getCount());
    }

    /**
     * A second insert of the same keyword throws SQLiteConstraintException instead of replacing
     * the row; the annotation makes that exception the passing outcome.
     */
    @Test(expected = android.database.sqlite.SQLiteConstraintException.class)
    public void refusesTheSameKeywordTwice() {
        dao.insert(keyword("itaewon", 1));
        dao.insert(keyword("itaewon", 2));
    }
}

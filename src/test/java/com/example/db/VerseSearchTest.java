package com.example.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerseSearchTest {

    private final DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());

    @Test // Rule: whole Bible, testament (mode) and book scopes; words anywhere vs exact phrase of whole words; lone '<' not searched.
    public void searchScopesAndExactPhrase() {
        assertEquals(3, db.searchText("beginning", false).getCount());
        assertEquals(1, db.searchTextFromBook("beginning", 1, false).getCount());
        assertEquals(2, db.searchTextFromBook("beginning", 2, false).getCount());
        assertEquals(2, db.searchTextInChapter("Beginning", 4, false).getCount());
        assertEquals(6, db.searchText("the light", false).getCount());
        assertEquals(4, db.searchText("the light", true).getCount());
        assertEquals(2, db.searchText("rest", false).getCount());
        assertEquals(0, db.searchText("rest", true).getCount());
        assertNull(db.searchText("<", false));
    }

    @Test // Rule: SqlHtmlTagUtil as appended by DataBaseHelper: tag and attribute names find nothing, words inside markup are found.
    public void markupIsNotSearched() {
        assertEquals(0, db.searchText("span", false).getCount());
        assertEquals(0, db.searchText("class", false).getCount());
        assertEquals(0, db.searchTextFromBook("span", 1, false).getCount());
        assertEquals(0, db.searchTextInChapter("class", 4, true).getCount());
        assertEquals(2, db.searchText("LORD", false).getCount());
        assertEquals(2, db.searchTextFromBook("lord", 1, true).getCount());
        assertEquals(2, db.searchTextInChapter("verily", 4, false).getCount());
    }

    @Test // Rule, FAILS on a fault (SearchCursorWrapper:72 filters with the SQL-escaped words): a query with ' or ? finds its verse.
    public void queryWithQuoteOrQuestionMarkFindsVerse() {
        assertEquals(1, db.searchText("mother's", false).getCount());
        assertEquals(1, db.searchText("mother's womb", true).getCount());
        assertEquals(1, db.searchTextFromBook("thing?", 1, false).getCount());
    }
}

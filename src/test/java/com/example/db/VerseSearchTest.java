/*
 * Robolectric tests of DataBaseHelper's verse searches against the database it opens for the test
 * application. They check result counts across the whole-Bible, testament and book scopes, exact
 * phrases against loose words, and markup in the verse text, and they also use SearchCursorWrapper
 * directly. Every expected count depends on that data, so changed verse text changes the numbers.
 */
package com.example.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VerseSearchTest {

    /**
     * One helper per test instance, built on the Robolectric application context.
     */
    private final DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());

    @Test // Rule: whole Bible, testament (mode) and book scopes; words anywhere vs exact phrase of whole words; lone '<' not searched.
    public void searchScopesAndExactPhrase() {
        // The three whole-Bible hits split into 1 and 2 across modes 1 and 2 below, so the two
        // scoped counts add up to the whole.
        assertEquals(3, db.searchText("beginning", false).getCount());
        assertEquals(1, db.searchTextFromBook("beginning", 1, false).getCount());
        assertEquals(2, db.searchTextFromBook("beginning", 2, false).getCount());
        // The capitalised query still finds hits, which shows that matching ignores case.
        assertEquals(2, db.searchTextInChapter("Beginning", 4, false).getCount());
        assertEquals(6, db.searchText("the light", false).getCount());
        // The loose search finds 6 verses; the exact phrase keeps the 4 where "the light" stands
        // together as whole words.
        assertEquals(4, db.searchText("the light", true).getCount());
        assertEquals(2, db.searchText("rest", false).getCount());
        // The two loose hits hold "rest" only inside longer words, which the exact whole-word mode
        // rejects.
        assertEquals(0, db.searchText("rest", true).getCount());
        // A lone '<' gives null, not an empty cursor, so callers must check for null.
        assertNull(db.searchText("<", false));
    }

    @Test // Rule: SqlHtmlTagUtil as appended by DataBaseHelper: tag and attribute names find nothing, words inside markup are found.
    public void markupIsNotSearched() {
        // "span" and "class" appear only inside markup, so zero hits show that tags and attributes
        // are not matched.
        assertEquals(0, db.searchText("span", false).getCount());
        assertEquals(0, db.searchText("class", false).getCount());
        assertEquals(0, db.searchTextFromBook("span", 1, false).getCount());
        assertEquals(0, db.searchTextInChapter("class", 4, true).getCount());
        // The words inside the markup are still found, in any case and in both modes.
        assertEquals(2, db.searchText("LORD", false).getCount());
        assertEquals(2, db.searchTextFromBook("lord", 1, true).getCount());
        assertEquals(2, db.searchTextInChapter("verily", 4, false).getCount());
    }

    @Test // Rule, FAILS on a fault (SearchCursorWrapper:72 filters with the SQL-escaped words): a query with ' or ? finds its verse.
    public void queryWithQuoteOrQuestionMarkFindsVerse() {
        // The apostrophe and the question mark must match as literal characters, each giving its
        // single verse.
        assertEquals(1, db.searchText("mother's", false).getCount());
        assertEquals(1, db.searchText("mother's womb", true).getCount());
        assertEquals(1, db.searchTextFromBook("thing?", 1, false).getCount());
    }

    @Test // Rule, FAILS on faults (SearchCursorWrapper:58-59, 28, 72): a fresh result starts before its first row; no filter shows every row.
    public void resultIsReadFromItsFirstRowAndNoFilterKeepsAll() {
        Cursor hits = db.searchText("beginning", false);
        int read = 0;
        while (hits.moveToNext()) read++;
        // Reading a fresh cursor with moveToNext must visit all 3 rows, the same as getCount
        // above.
        assertEquals(3, read);
        String all = "SELECT * FROM bible_verse";
        // With a null filter, the int[] constructor must keep every row, so its count equals that
        // of the raw query.
        assertEquals(db.getReadableDatabase().rawQuery(all, null).getCount(),
                new SearchCursorWrapper(db.getReadableDatabase().rawQuery(all, null), null, false, new int[]{4}).getCount());
        // The other constructor with no filter must also start before the first row, whose first
        // column is 1.
        Cursor unfiltered = new SearchCursorWrapper(db.getReadableDatabase().rawQuery(all, null), null, 4);
        assertTrue(unfiltered.moveToNext());
        assertEquals(1, unfiltered.getInt(0));
    }
}

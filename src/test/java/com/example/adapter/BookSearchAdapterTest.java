/*
 * Robolectric test of BookSearchAdapter's rows. It builds ItemChapter pages with HTML content,
 * renders each row through getView and reads back the title and excerpt TextViews. The three pages
 * cover a long page with one early hit, a page mixing partial and whole-word hits in two cases,
 * and a query made of regex characters.
 */
package com.example.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.example.item.ItemChapter;
import com.pelmefen.biblequiz.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookSearchAdapterTest {

    // Search rule: the title counts whole-word hits only; the excerpt starts at the first one, even after partial hits, cut at 250 characters;
    // hits keep their case, and a query with regex characters is taken as written (FAILS on a fault, BookSearchAdapter:71).
    @Test
    public void countsWholeWordsAndExcerptStartsAtFirstHit() {
        // setup() takes the activity through its lifecycle so it can serve as the context that
        // inflates row_search.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder longText = new StringBuilder("<p>A word");
        // Sixty " more" words bring the text to about 300 characters, so the 250-character cut is
        // exercised.
        for (int i = 0; i < 60; i++) longText.append(" more");
        BookSearchAdapter adapter = new BookSearchAdapter(activity, R.layout.row_search,
                Arrays.asList(item(longText + "</p>"), item("<p>Swords and words: a word, then WORD.</p>")), "word");
        View row = adapter.getView(0, null, null);
        // One whole-word hit on the long page gives the count (1).
        assertEquals("Page (1)", text(row, R.id.txt_search_title));
        assertTrue(text(row, R.id.txt_search_content).startsWith("word more"));
        assertTrue(text(row, R.id.txt_search_content).length() <= 250);
        row = adapter.getView(1, null, null);
        // "word" and "WORD" are the two whole-word hits, giving (2); the partial hits in Swords
        // and words are not counted.
        assertEquals("Page (2)", text(row, R.id.txt_search_title));
        assertTrue(text(row, R.id.txt_search_content).startsWith("word, then WORD."));
        // "$5 (or" contains regex metacharacters; read as a pattern it would not match the literal
        // text.
        row = new BookSearchAdapter(activity, R.layout.row_search, Arrays.asList(item("<p>It costs $5 (or less).</p>")), "$5 (or")
                .getView(0, null, null);
        assertEquals("Page (1)", text(row, R.id.txt_search_title));
        assertTrue(text(row, R.id.txt_search_content).startsWith("$5 (or less)."));
    }

    /**
     * Only the id, title, sub-chapter flag and content are set, since the row reads from these.
     */
    private static ItemChapter item(String content) {
        ItemChapter item = new ItemChapter();
        item.setId("1");
        item.setTitle("Page");
        item.setisSubChapter("0");
        item.setContent(content);
        return item;
    }

    private static String text(View row, int id) {
        // Row views are read as plain strings, so any styling of the hits is dropped before
        // comparing.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

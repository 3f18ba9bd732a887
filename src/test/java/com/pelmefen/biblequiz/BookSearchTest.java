/*
 * Drives BookSearchActivity: the text in edt_search is searched when ivSearch is clicked, and
 * lsv_chapter then lists one row per matching page, with the hit count in the title and an
 * excerpt. Opening a row writes the static AdsConstant search fields and starts the reader, and
 * that captured intent is replayed through reader() to check the page it opens. Those fields are
 * static and outlive the activity, so tearDown clears them after each test.
 */
package com.pelmefen.biblequiz;

import static com.pelmefen.biblequiz.BookListsTest.click;
import static com.pelmefen.biblequiz.BookReaderTest.assertPage;
import static com.pelmefen.biblequiz.BookReaderTest.assertStarted;
import static com.pelmefen.biblequiz.BookReaderTest.reader;
import static com.pelmefen.biblequiz.BookReaderTest.web;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.util.AdsConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BookSearchTest {

    private BookSearchActivity search;
    private ListView list;

    @Before
    public void setUp() {
        // AsyncTask work runs inline so the search results are ready when the click and idle
        // return.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        search = Robolectric.buildActivity(BookSearchActivity.class).setup().get();
        list = search.findViewById(R.id.lsv_chapter);
    }

    @After
    public void tearDown() {
        AdsConstant.ISSEARCH = false;
        AdsConstant.ISSEARCHSINGLE = false;
        AdsConstant.SEARCH = null;
        AdsConstant.SINGLEIDS = null;
    }

    // Job 6: all or chosen chapters list hits with count and excerpt; opening one sets the search marks and opens the marked page.
    @Test
    public void searchAllOrChosenChaptersAndOpenMarkedPage() {
        // "day" hits two pages, once in the first and twice in the second. Each excerpt starts at
        // the hit as it is written, so one starts "day?" and the other "Day".
        searchAll("day");
        assertEquals(2, list.getCount());
        assertRow(0, "In the Beginning (1)", "day?");
        assertRow(1, "The Seventh Day (2)", "Day");
        click(list, 1);
        assertTrue(AdsConstant.ISSEARCH);
        assertFalse(AdsConstant.ISSEARCHSINGLE);
        assertEquals("day", AdsConstant.SEARCH);
        // The intent the search started is replayed into a new reader, which must open on page 1.
        assertPage(reader(assertStarted(search, BookMainActivity.class)), 1, "The Seventh Day");

        ((RadioGroup) search.findViewById(R.id.radioGroup1)).getChildAt(1).performClick();
        AlertDialog chapters = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chapters).clickOnItem(1);
        chapters.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getCount());
        assertRow(0, "The Seventh Day (2)", "Day");
        click(list, 0);
        assertTrue(AdsConstant.ISSEARCHSINGLE);
        // SINGLEIDS holds the chosen chapter ids as strings, here "2".
        assertArrayEquals(new String[]{"2"}, AdsConstant.SINGLEIDS);
        BookMainActivity reader = reader(assertStarted(search, BookMainActivity.class));
        assertPage(reader, 1, "The Seventh Day");
        // The opened page wraps the hit in mark tags, so the reader's HTML shows which word
        // matched.
        assertTrue(shadowOf(web(reader, "Seventh")).getLastLoadDataWithBaseURL().data.contains("On which <mark>day</mark> did"));
    }

    // FAILS on a fault (BookMainActivity:710-722): the opened page marks hits in its text only, each in its own case.
    @Test
    public void openedPageMarksTextNotMarkup() {
        searchAll("quiz");
        for (int i = 0; i < list.getCount(); i++) {
            // The row is found by title prefix because its position depends on how many other
            // pages hit.
            if (title(list.getAdapter().getView(i, null, list)).startsWith("Final Quiz")) click(list, i);
        }
        String page = shadowOf(web(reader(assertStarted(search, BookMainActivity.class)), "Which book")).getLastLoadDataWithBaseURL().data;
        // Only the text hit in the heading is marked and it keeps its capital, while "quiz" inside
        // the class attribute stays unchanged.
        assertTrue(page.contains("<h3>Final <mark>Quiz</mark></h3><div class=\"quiz\">"));
    }

    // A page found only by part of a word (here "word" in link markup) still renders its row; a search with no hit empties the list; back leaves.
    @Test
    public void partialWordSearchRowsRender() {
        searchAll("word");
        boolean finalQuiz = false;
        for (int i = 0; i < list.getCount(); i++) {
            String title = title(list.getAdapter().getView(i, null, list));
            // The count in the title must still be read as one hit for that page.
            if (title.startsWith("Final Quiz")) finalQuiz = title.equals("Final Quiz (1)");
        }
        assertTrue(finalQuiz);
        // A search with no hit must empty the list, not leave the previous results showing.
        searchAll("nowhere");
        assertEquals(0, list.getCount());
        search.findViewById(R.id.back_btn).performClick();
        assertTrue(search.isFinishing());
    }

    private void searchAll(String text) {
        ((EditText) search.findViewById(R.id.edt_search)).setText(text);
        search.findViewById(R.id.ivSearch).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void assertRow(int position, String title, String excerptStart) {
        // Passing null builds a fresh row view, so the check does not depend on which rows are on
        // screen.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(title, title(row));
        assertTrue(((TextView) row.findViewById(R.id.txt_search_content)).getText().toString().startsWith(excerptStart));
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.txt_search_title)).getText().toString();
    }
}

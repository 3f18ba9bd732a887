/*
 * Drives the three verse lists (bookmarks, notes and highlights) against rows written straight
 * into DataBaseHelper. Each test checks that a list shows, filters or edits its rows and opens
 * MainActivity at the chosen verse. verse() turns book, chapter and position into the id the
 * helper stores, and assertOpensVerse reads the extras of the next started intent. AsyncTasks run
 * inline from setUp, so list loading finishes inside the triggering call. One test checks the
 * shared static AdsConstant.AD_COUNT after backing out of the third list opened.
 */
package com.pelmefen.biblequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.db.DataBaseHelper;
import com.example.util.AdsConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BibleListsTest {

    private DataBaseHelper db;

    @Before
    public void setUp() {
        // Paused AsyncTasks run on the calling thread, so each list's background load is done
        // before the next assert reads the adapter.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = new DataBaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Positions here are one more than the rank the list later sends: verse(4, 3, 3) opens with
     * rank 2, and verse(4, 1, 1) opens with rank 0.
     */
    private int verse(int book, int chapter, int position) {
        return db.getPositionIdByChapter(book, chapter, position);
    }

    /**
     * The -1 defaults make a missing extra fail the compare rather than match a zero.
     */
    private void assertOpensVerse(Activity activity, int book, int chapter, int rank) {
        Intent in = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(book, in.getIntExtra("chapter_id", -1));
        assertEquals(chapter, in.getIntExtra("subchapter_id", -1));
        assertEquals(rank, in.getIntExtra("rank", -1));
    }

    /** Rule, FAILS on a fault (PopUpAds:49-50): with a third list opened before going back, back still runs the interstitial, whose count starts again. */
    @Test
    public void backRunsInterstitialAfterThreeListsOpened() {
        // The counter is static and shared across tests, so it is reset to 0 first.
        AdsConstant.AD_COUNT = 0;
        Robolectric.buildActivity(BookMarkActivity.class).setup();
        Robolectric.buildActivity(NoteActivity.class).setup();
        // Bookmarks, notes and highlights are set up in turn, and back is pressed only on the
        // third.
        Robolectric.buildActivity(HighlightActivity.class).setup().get().onBackPressed();
        ShadowLooper.idleMainLooper();
        // After the looper runs the back handling, the counter must read 0 again.
        assertEquals(0, AdsConstant.AD_COUNT);
    }

    /** Job 14: bookmarked verses are listed, the filter narrows them, a tap opens the Bible at the verse. */
    @Test
    public void bookmarksListFilterAndOpen() {
        // Two bookmarks in different books; only book 4, titled John in the reader test, matches
        // the filter below.
        db.addRemoveBookmark(verse(1, 1, 2));
        db.addRemoveBookmark(verse(4, 3, 3));
        BookMarkActivity activity = Robolectric.buildActivity(BookMarkActivity.class).setup().visible().get();
        ListView list = activity.findViewById(R.id.lv_bookmarks_result);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // A row built straight from the adapter must show its title in a larger text size than its
        // time.
        assertTrue(((TextView) row.findViewById(R.id.bookmark_item_title)).getTextSize()
                > ((TextView) row.findViewById(R.id.bookmark_item_time)).getTextSize());

        ((EditText) activity.findViewById(R.id.bookmarks_page_search_text)).setText("JOHN");
        // The filter applies through the main looper, so the looper is drained before counting.
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertOpensVerse(activity, 4, 3, 2);
    }

    /** Job 15: a listed note opens in the note dialog, is edited there, then deleted. */
    @Test
    public void notesListEditAndDelete() {
        db.addNote(verse(2, 1, 2), "old note");
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class).setup().visible().get();
        ListView list = activity.findViewById(R.id.lv_bookmarks_result);
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.add_a_note_edit);
        // Tapping a row opens the note dialog filled with the stored text.
        assertEquals("old note", edit.getText().toString());
        edit.setText("new note");
        dialog.findViewById(R.id.add_note_done_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("new note", db.getNote(2, 1, 2));
        // After the edit the note is still listed once, not duplicated.
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.add_note_delete_btn).performClick();
        ShadowLooper.idleMainLooper();
        // Delete removes the note, so getNote returns null and the empty-list view shows.
        assertNull(db.getNote(2, 1, 2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_entries_bookmarks).getVisibility());
    }

    /** Job 16: the colour spinner lists all highlights, then only the chosen colour's; underline has none here. */
    @Test
    public void highlightsListedByColour() {
        db.addHighLight(verse(1, 1, 2), 1);
        // Values 1 and 7 give two highlights; spinner position 7 later leaves only the value-7
        // row.
        db.addHighLight(verse(4, 1, 1), 7);
        HighlightActivity activity = Robolectric.buildActivity(HighlightActivity.class).setup().visible().get();
        // The initial spinner selection is delivered through the main looper, so the looper is
        // drained before reading the list.
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.lv_highlights_result);
        Spinner colours = activity.findViewById(R.id.highlight_spinner);
        assertEquals(2, list.getAdapter().getCount());

        colours.setSelection(7);
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertOpensVerse(activity, 4, 1, 0);

        // Position 8 has no highlights here, so only the empty view is left.
        colours.setSelection(8);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_entries_highlights).getVisibility());
    }
}

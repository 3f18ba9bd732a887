/*
 * Drives the verse page of MainActivity under Robolectric. It selects list rows, opens the
 * floating toolbar and presses an action, then checks the result in the bible_verse table, the
 * clipboard, the latest toast or dialog, and the started intents. The helpers share the fields
 * controller, a, list and page, so a test must set them before it calls any helper. The second
 * test only detaches and reattaches the page fragment, then checks its EventBus registration.
 * close() tears down whichever activity the test built.
 */
package com.pelmefen.biblequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.db.DataBaseHelper;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerseActionsTest {

    /**
     * Each test assigns controller and a. list and page are used only by the helpers, and only the
     * first test sets them.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity a;
    private View page;
    private ListView list;

    @After
    public void close() {
        // Taking the activity through pause, stop and destroy after each test runs its teardown
        // callbacks before the next test builds a fresh one.
        controller.pause().stop().destroy();
    }

    /**
     * Clicks each row to select it, opens the toolbar through its FAB and presses the action id.
     * It then advances the main looper by 300 ms so that posted work finishes before anything is
     * checked. r serves as both the visible child index and the adapter position, so this holds
     * only while the list's first row is at the top.
     */
    private void tool(int id, int... rows) {
        for (int r : rows) {
            list.performItemClick(list.getChildAt(r), r, list.getItemIdAtPosition(r));
        }
        page.findViewById(R.id.fabtoolbar_fab).performClick();
        page.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /**
     * Reads one column for verse position verse in chapter_id 1, chapter_num 1. Positions are
     * 1-based, so list row r is position r+1: row 2 is position 3. A NULL column comes back as
     * null, which the assertNull checks rely on. If no row matches, moveToFirst returns false and
     * getString throws.
     */
    private String column(String name, int verse) {
        try (Cursor c = new DataBaseHelper(a).getReadableDatabase().rawQuery("SELECT " + name
                + " FROM bible_verse WHERE chapter_id = 1 AND chapter_num = 1 AND position = ?", new String[]{"" + verse})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /**
     * Returns the text of the first item of the primary clip. If nothing was ever copied,
     * getPrimaryClip gives null and this throws.
     */
    private String clip() {
        return ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Long-presses a row to open the word dialog, then selects the first occurrence of word in the
     * dialog's text. The anchor sits at the word's end and the cursor at its start. The cast needs
     * the TextView to hold spannable text, as selectable text does.
     */
    private TextView wordDialog(int row, String word) {
        list.getChildAt(row).performLongClick();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.textView);
        int start = text.getText().toString().indexOf(word);
        text.requestFocus();
        Selection.setSelection((Spannable) text.getText(), start + word.length(), start);
        return text;
    }

    @Test // Job 11: select verses, then bookmark, 7 highlight colours, underline, clear, note, copy, share; long press word dialog.
    public void selectedVersesAreMarkedNotedCopiedAndShared() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        a = controller.get();
        list = BibleReaderTest.page(a, 1);
        page = a.mPagerAdapter.getFragment(1).getView();
        // Runs the page's pending main-thread work so that the list rows exist before getChildAt
        // is called.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        // Rows 0 and 1 are positions 1 and 2. Position 3 staying null shows that only the selected
        // rows change.
        tool(R.id.tl_bookmark, 0, 1);
        assertEquals("1", column("bookmark", 1));
        assertEquals("1", column("bookmark", 2));
        assertNull(column("bookmark", 3));
        int[] rainbow = {R.id.rainbow_violet, R.id.rainbow_indigo, R.id.rainbow_blue, R.id.rainbow_green,
                R.id.rainbow_yellow, R.id.rainbow_orange, R.id.rainbow_red};
        // Each colour stores its 1-based place in the array in the highlight column: violet gives
        // "1" and red gives "7". Each pass overwrites the value left on position 3 by the pass
        // before.
        for (int i = 0; i < rainbow.length; i++) {
            tool(rainbow[i], 2);
            assertEquals("" + (i + 1), column("highlight", 3));
        }
        // Underline uses the same column with the value 8, so it replaces the red highlight
        // instead of adding to it.
        tool(R.id.tl_underline, 2);
        assertEquals("8", column("highlight", 3));
        // tl_off sets the column back to NULL, not to a zero value.
        tool(R.id.tl_off, 2);
        assertNull(column("highlight", 3));

        tool(R.id.tl_note, 3);
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.add_a_note_edit)).setText("Is light good?");
        note.findViewById(R.id.add_note_done_btn).performClick();
        // Runs the main-thread work queued by the Done click, so the note is stored before the
        // column is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Is light good?", column("note", 4));

        tool(R.id.tl_share, 0);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the reference line followed by the bracketed verse number and the
        // verse text.
        assertEquals("Genesis 1:1\n[1]In the beginning God created the heaven and the earth.", share.getStringExtra(Intent.EXTRA_TEXT));
        // Rows 1, 2 and 4 are verses 2, 3 and 5. The header expects 1-3,5, so verse 1 must still
        // be selected from an earlier step, and consecutive verses are joined into a range.
        tool(R.id.tl_copy, 1, 2, 4);
        assertEquals("Genesis 1:1-3,5", clip().split("\n")[0]);
        assertEquals(a.getString(R.string.copied), ShadowToast.getTextOfLatestToast());

        TextView text = wordDialog(1, "darkness");
        Dialog word = ShadowDialog.getLatestDialog();
        // Starts an action mode with the TextView's own selection callback and fires its copy
        // item. The clip then holds only the selected word, and the dialog has closed.
        text.startActionMode(text.getCustomSelectionActionModeCallback()).getMenu().performIdentifierAction(R.id.menu_item_copy, 0);
        assertEquals("darkness", clip());
        assertFalse(word.isShowing());
        text = wordDialog(2, "light");
        text.startActionMode(text.getCustomSelectionActionModeCallback()).getMenu().performIdentifierAction(R.id.menu_item_share, 0);
        // Share sends only the selected word as the intent text.
        assertEquals("light", shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test // Rule, FAILS on a fault (MainSlideFragment:93-195): a page whose view is built again still gets the verse events.
    public void pageViewBuiltAgainIsRegisteredForEvents() {
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        a = controller.get();
        Fragment f = a.mPagerAdapter.getFragment(1);
        // Detaching and then attaching with commitNow destroys and rebuilds the fragment's view
        // straight away while keeping the same fragment object. The test therefore checks that
        // registration holds across a rebuilt view.
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        assertTrue(EventBus.getDefault().isRegistered(f));
    }
}

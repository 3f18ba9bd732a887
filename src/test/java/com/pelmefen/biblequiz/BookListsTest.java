/*
 * Covers the book section: the contents list and its sub-chapter list, the bookmarks list and the
 * notes list. Each is filtered through the shared search field and opens BookMainActivity on a
 * page. BookReaderTest's helpers build the reader and check started intents and pages. filter
 * types a query and asserts the row count, and click populates the list before tapping it. Notes
 * go through AddNoteBookActivity, built from the intent the caller started, and DataBaseHelper is
 * read directly to confirm what was stored.
 */
package com.pelmefen.biblequiz;

import static com.pelmefen.biblequiz.BookReaderTest.assertPage;
import static com.pelmefen.biblequiz.BookReaderTest.assertStarted;
import static com.pelmefen.biblequiz.BookReaderTest.reader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.db.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookListsTest {

    // Job 3: contents and sub-chapter lists filter by title and open the reader on the chosen page; a paid chapter asks for the purchase.
    @Test
    public void contentsAndSubChaptersFilterAndOpenPage() {
        BookChapterActivity contents = Robolectric.buildActivity(BookChapterActivity.class).setup().get();
        ListView list = contents.findViewById(R.id.lsv_chapter);
        // Six rows before filtering; every filter below starts again from the full list.
        assertEquals(6, list.getCount());
        // The upper-case query matches two rows, and the first is a paid chapter, so PaidActivity
        // starts instead of the reader.
        filter(contents, "GOSPEL", 2);
        click(list, 0);
        assertStarted(contents, PaidActivity.class);
        filter(contents, "listen", 1);
        click(list, 0);
        // "listen" leaves one row, which opens the reader on page 6 titled "Listen and Watch".
        assertOpens(contents, 6, "Listen and Watch");
        filter(contents, "songs", 1);
        click(list, 0);
        // The sub-chapter screen is built from the exact intent the contents list started, so its
        // extras decide the title and rows.
        Intent subIntent = assertStarted(contents, BookSubChapterActivity.class);
        BookSubChapterActivity sub = Robolectric.buildActivity(BookSubChapterActivity.class, subIntent).setup().get();
        assertEquals("Songs and Rest", ((TextView) sub.findViewById(R.id.bookmarks_page_title_text)).getText().toString());
        assertEquals(2, ((ListView) sub.findViewById(R.id.lsv_chapter)).getCount());
        filter(sub, "blessed", 1);
        click(sub.findViewById(R.id.lsv_chapter), 0);
        assertOpens(sub, 2, "The Blessed Man");
    }

    // Job 4: bookmark_btn toggles the current page's row; the bookmarks list shows them with a date, filters and opens one.
    @Test
    public void bookmarkToggleListFilterOpen() {
        // reader(null) builds the reader with no start intent.
        BookMainActivity reader = reader(null);
        ViewPager pager = reader.findViewById(R.id.main_page_frame_container);
        // Page 0 is added, page 1 is added, and page 2 is added and then removed, so two bookmarks
        // remain for the list.
        reader.findViewById(R.id.bookmark_btn).performClick();
        assertEquals("Added to Bookmark", ShadowToast.getTextOfLatestToast());
        pager.setCurrentItem(1);
        reader.findViewById(R.id.bookmark_btn).performClick();
        pager.setCurrentItem(2);
        reader.findViewById(R.id.bookmark_btn).performClick();
        reader.findViewById(R.id.bookmark_btn).performClick();
        assertEquals("Removed from Bookmark", ShadowToast.getTextOfLatestToast());

        BookBookMarkActivity marks = Robolectric.buildActivity(BookBookMarkActivity.class).setup().get();
        ListView list = marks.findViewById(R.id.lsv_chapter);
        assertEquals(2, list.getCount());
        TextView date = list.getAdapter().getView(0, null, list).findViewById(R.id.txt_row_date);
        // The date is shown as four-digit year, month and day, then hours and minutes.
        assertTrue(date.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        filter(marks, "seventh", 1);
        click(list, 0);
        // "seventh" leaves one row, which opens the reader on page 1 titled "The Seventh Day".
        assertOpens(marks, 1, "The Seventh Day");
    }

    // Job 5: a page note is added from the reader, listed with filter, edited and deleted in its database row.
    @Test
    public void noteAddListEditDelete() {
        BookMainActivity reader = reader(null);
        reader.findViewById(R.id.note_btn).performClick();
        // One note is written on page 0 and another on page 1.
        writeNote(assertStarted(reader, AddNoteBookActivity.class), "Light came first");
        ((ViewPager) reader.findViewById(R.id.main_page_frame_container)).setCurrentItem(1);
        reader.findViewById(R.id.note_btn).performClick();
        writeNote(assertStarted(reader, AddNoteBookActivity.class), "God rested");

        BookNoteActivity notes = Robolectric.buildActivity(BookNoteActivity.class).setup().get();
        ListView list = notes.findViewById(R.id.lsv_chapter);
        assertEquals(2, list.getCount());
        filter(notes, "seventh", 1);
        click(list, 0);
        Intent edit = assertStarted(notes, AddNoteBookActivity.class);
        DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
        // The editor opens filled with the stored "God rested"; writeNote returns that text before
        // replacing it.
        assertEquals("God rested", writeNote(edit, "He rested"));
        // Page 1's note is read from the SubChapter table with key column SubChapterId and id 1.
        assertEquals("He rested", db.getNoteText("SubChapter", "SubChapterId", 1));
        AddNoteBookActivity editor = Robolectric.buildActivity(AddNoteBookActivity.class, edit).setup().get();
        editor.findViewById(R.id.add_note_delete_btn).performClick();
        assertTrue(editor.isFinishing());
        // Delete leaves the row holding "0" rather than removing it, and page 0's note in the
        // Chapter table is untouched.
        assertEquals("0", db.getNoteText("SubChapter", "SubChapterId", 1));
        assertEquals("Light came first", db.getNoteText("Chapter", "id", 1));
    }

    /**
     * Builds the editor from the given intent, swaps the text, taps done and requires the editor
     * to finish; returns the text shown before the edit.
     */
    private static String writeNote(Intent intent, String text) {
        AddNoteBookActivity editor = Robolectric.buildActivity(AddNoteBookActivity.class, intent).setup().get();
        EditText note = editor.findViewById(R.id.add_a_note_edit);
        String shown = note.getText().toString();
        note.setText(text);
        editor.findViewById(R.id.add_note_done_btn).performClick();
        assertTrue(editor.isFinishing());
        return shown;
    }

    /**
     * Every list screen here uses the same search-field and list ids, so one helper serves all of
     * them.
     */
    private static void filter(Activity a, String text, int rows) {
        ((EditText) a.findViewById(R.id.bookmarks_page_search_text)).setText(text);
        assertEquals(rows, ((ListView) a.findViewById(R.id.lsv_chapter)).getCount());
    }

    static void click(ListView list, int position) {
        // Populating first gives the list child views, so performItemClick has a row to tap.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(position);
    }

    private static void assertOpens(Activity from, int page, String title) {
        // Builds the reader from the intent the caller started and checks it lands on the given
        // page and title.
        assertPage(reader(assertStarted(from, BookMainActivity.class)), page, title);
    }
}

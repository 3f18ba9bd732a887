/*
 * Checks ReadingPlanActivity over its nine rows. Each tick saves the row's chapter and subchapter
 * to the database and adds 100/9 to the percentage, an untick takes that share off again, and
 * reset clears ticks, database and the saved plan value. open() builds a visible activity, idles
 * the main looper and fetches the list, so it must run before tick, finished or ticked.
 */
package com.pelmefen.biblequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.db.DataBaseHelper;
import com.example.item.ChapterSubChapterResult;
import com.example.util.BiblePreferences;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadingPlanActivityTest {

    private ReadingPlanActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        // AsyncTask work runs inline for every test so ticks are saved before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void open() {
        // visible() attaches the window so the ListView can lay out its row views.
        activity = Robolectric.buildActivity(ReadingPlanActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        list = activity.findViewById(R.id.listView);
    }

    private void tick(int row) {
        // The shadow clicks the row view at that position among the list's children, so the row
        // must already be laid out.
        shadowOf(list).performItemClick(row);
    }

    private String finished() {
        return ((TextView) activity.findViewById(R.id.txt_percentage)).getText().toString();
    }

    private List<ChapterSubChapterResult> ticked() {
        // A new helper reads the stored ticks, which checks the database rather than the list
        // state.
        return new DataBaseHelper(activity).getReadingPlanSelected();
    }

    /** Job 17: ticking a chapter saves it and adds its share (100/9 pages); reset clears ticks, database and percentage. */
    @Test
    public void tickChapterShowsPercentageAndResetClears() {
        open();
        assertEquals(9, list.getAdapter().getCount());
        // Row 2 is chapter 2, subchapter 1, and one of nine shares shows 11.11.
        tick(2);
        assertEquals("Finished: 11.11 %", finished());
        assertEquals(2, ticked().get(0).getChapter());
        assertEquals(1, ticked().get(0).getSubChapter());

        activity.findViewById(R.id.search_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Finished: 0.00 %", finished());
        assertTrue(ticked().isEmpty());
        assertEquals(0, list.getCheckedItemCount());
        // The stored plan value is cleared too, not only the text.
        assertEquals(0f, BiblePreferences.getInstance().getReadingPlan(), 0f);
    }

    /** Rule: untick takes one share off; after a restart the saved percentage and the ticked chapter (not its neighbour) come back. */
    @Test
    public void percentageAndTicksSurviveRestart() {
        open();
        // Ticking 1 and 4 and then unticking 1 leaves one share: 11.11.
        tick(1);
        tick(4);
        tick(1);
        assertEquals("Finished: 11.11 %", finished());
        assertEquals(1, ticked().size());

        // init re-reads the preferences from storage, so the next activity sees only what was
        // saved.
        BiblePreferences.getInstance().init(RuntimeEnvironment.getApplication());
        open();
        assertEquals("Finished: 11.11 %", finished());
        assertTrue(list.isItemChecked(4));
        // The neighbours 3 and 5 are checked too, so a tick restored one row off fails.
        assertFalse(list.isItemChecked(1) || list.isItemChecked(3) || list.isItemChecked(5));
    }

    /** Rule, FAILS on a fault (share rounded down to 11.111): every chapter ticked fills the bar and tells the plan is done. */
    @Test
    public void allChaptersTickedMakeOneHundred() {
        open();
        // Laying the list out 5000 tall creates all nine row views so every tick reaches its row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 5000);
        for (int row = 0; row < 9; row++) tick(row);
        // Nine shares must give 100.00 in the text and 100 on the bar, and the reading_plan_3
        // toast says the plan is done.
        assertEquals("Finished: 100.00 %", finished());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        assertEquals(activity.getString(R.string.reading_plan_3), ShadowToast.getTextOfLatestToast());
    }
}

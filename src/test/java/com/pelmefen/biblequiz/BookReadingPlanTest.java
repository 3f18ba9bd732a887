/*
 * Checks BookReadingPlanActivity: ticking a row saves it to the database and updates the
 * percentage text and progress bar, a paid row stays unticked and queues PaidActivity, the ticks
 * come back in a new activity, and the reset dialog clears everything. open() idles the main
 * looper after setup so list loading posted there has finished before any row is clicked.
 */
package com.pelmefen.biblequiz;

import static com.pelmefen.biblequiz.BookListsTest.click;
import static com.pelmefen.biblequiz.BookReaderTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.db.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BookReadingPlanTest {

    // Job 7: ticked chapters are saved with the percentage, a paid one unbought opens PaidActivity unticked, reset clears all.
    @Test
    public void tickChaptersPercentagePaidAndReset() {
        // AsyncTask work runs inline so saving a tick is finished when click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BookReadingPlanActivity plan = open();
        ListView list = plan.findViewById(R.id.listView);
        click(list, 0);
        // One tick shows 16.67, one sixth of 100 to two decimals, and the bar gets the whole part,
        // 16. Two ticks give 33.33 and 33.
        assertPercent(plan, "16.67", 16);
        click(list, 2);
        assertStarted(plan, PaidActivity.class);
        // Row 2 is paid and not owned, so the click must leave it unchecked besides queuing
        // PaidActivity.
        assertFalse(list.isItemChecked(2));
        click(list, 1);
        assertPercent(plan, "33.33", 33);
        DataBaseHelper db = new DataBaseHelper(plan);
        // Only two rows are stored, so the paid click saved nothing.
        assertEquals(2, db.getReadingPlanBookSelected().size());

        // A new activity must rebuild both percentage and checks from saved data alone.
        plan = open();
        list = plan.findViewById(R.id.listView);
        assertPercent(plan, "33.33", 33);
        assertTrue(list.isItemChecked(0) && list.isItemChecked(1) && !list.isItemChecked(2));
        // search_btn opens the reset confirmation, and its positive button confirms the reset.
        plan.findViewById(R.id.search_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertPercent(plan, "0.00", 0);
        assertEquals(0, db.getReadingPlanBookSelected().size());
        assertEquals(0, ((ListView) plan.findViewById(R.id.listView)).getCheckedItemCount());
    }

    private static BookReadingPlanActivity open() {
        BookReadingPlanActivity plan = Robolectric.buildActivity(BookReadingPlanActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return plan;
    }

    private static void assertPercent(BookReadingPlanActivity plan, String percent, int bar) {
        // Expected text is "Finished: " plus the two-decimal percentage plus " %", for example
        // "Finished: 33.33 %".
        assertEquals("Finished: " + percent + " %", ((TextView) plan.findViewById(R.id.txt_percentage)).getText().toString());
        assertEquals(bar, ((ProgressBar) plan.findViewById(R.id.progressBar)).getProgress());
    }
}

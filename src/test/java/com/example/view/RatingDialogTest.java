/*
 * Starts BookMainActivity nine times and records whether each start showed the rating prompt,
 * expecting one every third start. The first prompt is put off with "later"; the second gets 3
 * stars, which reaches the threshold and ends all prompting.
 */
package com.example.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.pelmefen.biblequiz.BookMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    /** Rule: the prompt comes every 3rd start until answered ("later" waits 3 more); a rating at the threshold opens the store. */
    @Test
    public void promptEveryThirdStartUntilAnsweredAndThresholdOpensStore() {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            // Clears the dialog record, so a null below means this start showed nothing.
            ShadowAlertDialog.reset();
            BookMainActivity main = Robolectric.buildActivity(BookMainActivity.class).setup().get();
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            shown.append(prompt == null ? '-' : '+');
            if (prompt == null) continue;
            // Submit must start disabled on every prompt shown.
            assertFalse(prompt.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
            // i = 2 is the only prompted start below 3, so it takes the "later" path; i = 5 takes
            // the rating path.
            if (i < 3) {
                prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                ShadowLooper.idleMainLooper();
            } else {
                ((RatingBar) ((ViewGroup) shadowOf(prompt).getView()).getChildAt(0)).setRating(3);
                // Reaching the threshold dismisses the prompt at once.
                assertFalse(prompt.isShowing());
                assertEquals("market://details?id=com.pelmefen.biblequiz", shadowOf(main).getNextStartedActivity().getDataString());
            }
        }
        // Starts 3 and 6 prompt; after the rating at start 6, start 9 stays silent because the
        // answer is stored.
        assertEquals("--+--+---", shown.toString());
    }
}

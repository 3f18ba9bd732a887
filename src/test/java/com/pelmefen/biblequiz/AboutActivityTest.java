/*
 * One Robolectric run through BookMainActivity's drawer. The about entry starts AboutActivity,
 * which loads index.html from assets into its WebView, and the rate, share, more-apps and privacy
 * entries start view or send intents. Two more BookMainActivity starts then bring up the rating
 * prompt on the third start; the test gives 2 stars, submits text and checks the mail chooser that
 * carries it.
 */
package com.pelmefen.biblequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** Job 24: about page from the drawer, rate/share/more apps/privacy intents, low rating sends feedback by e-mail. */
    @Test
    public void aboutPageDrawerLinksAndLowRatingFeedbackMail() throws Exception {
        BookMainActivity main = Robolectric.buildActivity(BookMainActivity.class).setup().get();
        View about = main.findViewById(R.id.menu_about);
        about.performClick();
        Intent aboutIntent = shadowOf(main).getNextStartedActivity();
        // The captured intent starts the page the way the drawer click would.
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        assertEquals("file:///android_asset/index.html", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
        // Reading one byte shows the asset exists and is not empty.
        assertTrue(page.getAssets().open("index.html").read() > 0);

        main.findViewById(R.id.menu_rate).performClick();
        // Rate opens the market scheme with the package name.
        assertEquals("market://details?id=com.pelmefen.biblequiz", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.menu_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with the package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("com.pelmefen.biblequiz"));
        main.findViewById(R.id.menu_moreapp).performClick();
        assertEquals(main.getString(R.string.play_more_apps), shadowOf(main).getNextStartedActivity().getDataString());
        ViewGroup menu = (ViewGroup) about.getParent();
        // The privacy entry has no id used here, so it is reached as the sibling right after
        // about.
        menu.getChildAt(menu.indexOfChild(about) + 1).performClick();
        assertEquals(main.getString(R.string.privacy_policy_url), shadowOf(main).getNextStartedActivity().getDataString());

        Robolectric.buildActivity(BookMainActivity.class).setup();
        // With main these make three starts, which reaches the prompt session; the middle start
        // only adds to the count.
        BookMainActivity third = Robolectric.buildActivity(BookMainActivity.class).setup().get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup form = (ViewGroup) shadowOf(prompt).getView();
        ((RatingBar) form.getChildAt(0)).setRating(2);
        EditText feedback = (EditText) form.getChildAt(1);
        // A rating of 2 stays below the threshold, so the feedback field must be visible.
        assertEquals(View.VISIBLE, feedback.getVisibility());
        feedback.setText("Too hard");
        // Submit hands the text to the listener, which must build the mail intent.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(third).getNextStartedActivity();
        // The chooser carries the mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // A bare mailto: with the recipients given in EXTRA_EMAIL.
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Too hard", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Arrays.asList(main.getString(R.string.feedback_email)), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }
}

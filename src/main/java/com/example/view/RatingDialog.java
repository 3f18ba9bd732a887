/*
 * The dialog is built in code on each qualifying show() call: a five-star bar with a hidden
 * feedback field below it. The start counter and the answered flag live in their own private
 * preferences file, kept apart from the app's other settings. The outcome is decided in the rating
 * listener. A high rating marks the prompt answered and leaves for the store. A low one reveals
 * the field and enables Submit, whose click marks the prompt answered and hands the text to the
 * Builder's listener.
 */
package com.example.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.pelmefen.biblequiz.R;

/**
 * Rating prompt. show() counts the starts in its own preferences and opens the prompt on every
 * session-th one until it is answered. A rating at or above the threshold opens the store page;
 * a lower one asks for feedback and hands it to the listener.
 */
public class RatingDialog {
    private static final String PREFS = "rating_dialog";
    /**
     * The dialog reads threshold, session and listener from this at show time, not at build time.
     */
    private final Builder builder;

    public interface RatingDialogFormListener {
        void onFormSubmitted(String feedback);
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults to 0, which any rating meets, so without threshold() every rating opens the
         * store.
         */
        private float threshold;
        /**
         * Defaults to 0, and count is always at least 1, so without session() every show() call
         * opens the prompt.
         */
        private int session;
        /**
         * Must be set before a low rating's Submit is clicked, because the click calls it
         * directly.
         */
        private RatingDialogFormListener listener;

        public Builder(Context context) { this.context = context; }
        public Builder threshold(float threshold) { this.threshold = threshold; return this; }
        public Builder session(int session) { this.session = session; return this; }
        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) { this.listener = listener; return this; }
        public RatingDialog build() { return new RatingDialog(this); }
    }

    private RatingDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final Context context = builder.context;
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Once the prompt is answered it never opens again, and the count stops changing.
        if (prefs.getBoolean("answered", false)) return;
        // Example with session 3: the stored count goes 1, then 2; on the third call count reaches
        // 3, 0 is stored and the prompt opens; the next two calls store 1 and 2 again.
        int count = prefs.getInt("count", 0) + 1;
        // The reset is written before the check below, so a prompt closed with "later" waits a
        // full session before it opens again.
        prefs.edit().putInt("count", count >= builder.session ? 0 : count).apply();
        if (count < builder.session) return;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // These padding values are raw pixels, not dp.
        layout.setPadding(48, 24, 48, 0);
        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // With a step of 1, ratings round to whole stars, so the threshold is compared with whole
        // numbers.
        ratingBar.setStepSize(1);
        final EditText feedback = new EditText(context);
        feedback.setHint(R.string.rating_feedback_hint);
        // Stays hidden until a rating below the threshold, so a high rating never shows the text
        // box.
        feedback.setVisibility(View.GONE);
        // WRAP_CONTENT keeps the bar at its natural width.
        layout.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(feedback);

        // The negative button has no listener, so "later" only closes the dialog; the count
        // already restarted above.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.rating_title)
                .setView(layout)
                .setNegativeButton(R.string.rating_later, null)
                .setPositiveButton(R.string.rating_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The flag is stored before the callback runs, so future prompts stop even
                        // if the listener throws.
                        prefs.edit().putBoolean("answered", true).apply();
                        builder.listener.onFormSubmitted(feedback.getText().toString());
                    }
                }).show();
        // Submit sends feedback, so it waits for a rating below the threshold.
        final Button submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // getButton returns the button only after show(), which is why the dialog is shown first
        // and the listener is attached afterwards.
        submit.setEnabled(false);
        // Fires on every change. With threshold 4, a rating of 3 shows the feedback box, and a
        // later 4 still dismisses the dialog and opens the store.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // Example with threshold 3: a rating of 3 gives 3 >= 3 and opens the store; a
                // rating of 2 takes the else branch.
                if (rating >= builder.threshold) {
                    prefs.edit().putBoolean("answered", true).apply();
                    dialog.dismiss();
                    openStore(context);
                } else {
                    feedback.setVisibility(View.VISIBLE);
                    submit.setEnabled(true);
                }
            }
        });
    }

    private static void openStore(Context context) {
        String appId = context.getPackageName();
        try {
            // Tries the market scheme first; if no app handles it, ActivityNotFoundException is
            // thrown and the web page is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
        }
    }
}

/*
 * Robolectric tests of the verse-of-the-day flow. The boot receiver schedules a daily alarm;
 * firing it runs the pick that stores a verse in BiblePreferences; BookMainActivity's drawer
 * dialog then shows that text and opens MainActivity at it. The second test calls Verse_Of_Day
 * directly twenty times and checks each stored verse against its own database row, built into the
 * expected display string.
 */
package com.example.verseofday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Html;
import android.widget.TextView;

import com.example.db.DataBaseHelper;
import com.example.util.BiblePreferences;
import com.pelmefen.biblequiz.BookMainActivity;
import com.pelmefen.biblequiz.MainActivity;
import com.pelmefen.biblequiz.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VerseOfDayTest {

    /** Job 18: boot schedules the daily alarm, it picks a verse, the drawer dialog shows it and "view in" opens it. */
    @Test
    public void bootAlarmPicksVerseShownAndOpened() {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver is called directly with a boot intent, the way the system delivers it after
        // start-up.
        new Boot_Receiver_Day().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Takes the first scheduled alarm, which expects the boot receiver to schedule just one.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        long wait = alarm.triggerAtTime - System.currentTimeMillis();
        // The first trigger must lie within the next day.
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
        // fireAlarm sends the alarm's intent; idling the looper lets the receiver finish its pick.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        BiblePreferences prefs = BiblePreferences.getInstance();
        // A rank above 0 shows that a verse was stored.
        assertTrue(prefs.getVerse_of_rank() > 0);

        BookMainActivity activity = Robolectric.buildActivity(BookMainActivity.class).setup().get();
        activity.findViewById(R.id.menu_verse_of_day).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the stored HTML as plain text, so the expected string goes through
        // Html.fromHtml as well.
        assertEquals(Html.fromHtml(prefs.getVerse_of_day()).toString(),
                ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
        dialog.findViewById(R.id.btn_view_in).performClick();
        Intent in = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(prefs.getVerse_of_chapter(), in.getIntExtra("chapter_id", -1));
        assertEquals(prefs.getVerse_of_sub_chapter(), in.getIntExtra("subchapter_id", -1));
        // The ids pass through unchanged, but the rank is one lower: a stored verse 5 arrives as
        // 4.
        assertEquals(prefs.getVerse_of_rank() - 1, in.getIntExtra("rank", -1));
    }

    /** Rule: each pick saves the fields of one real verse row (name, chapter, verse, text), and picks vary. */
    @Test
    public void pickedVerseMatchesItsRowAndVaries() {
        Application app = RuntimeEnvironment.getApplication();
        DataBaseHelper db = new DataBaseHelper(app);
        Set<String> picked = new HashSet<>();
        for (int i = 0; i < 20; i++) {
            // Each call to the receiver makes a new pick.
            new Verse_Of_Day().onReceive(app, new Intent(app, Verse_Of_Day.class));
            BiblePreferences prefs = BiblePreferences.getInstance();
            // init is called again before each read of the stored fields.
            prefs.init(app);
            int book = prefs.getVerse_of_chapter(), chapter = prefs.getVerse_of_sub_chapter(), verse = prefs.getVerse_of_rank();
            Cursor row = db.getPosCursor(book, chapter, verse);
            assertTrue(row.moveToFirst());
            // Expected form: name, space, chapter, " : ", verse, "<br>", then the text; chapter 1
            // verse 1 gives the name + " 1 : 1<br>" + the text.
            assertEquals(db.getChapterNameById(book) + " " + chapter + " : " + verse + "<br>"
                    + row.getString(row.getColumnIndexOrThrow("text")), prefs.getVerse_of_day());
            row.close();
            picked.add(prefs.getVerse_of_day());
        }
        // More than one distinct verse in twenty picks shows the choice varies; the check fails
        // only if every pick lands on the same verse.
        assertTrue(picked.size() > 1);
    }
}

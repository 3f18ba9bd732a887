/*
 * Robolectric tests of the daily reminder. Three entry points must launch ReminderActivity. Saving
 * with the box ticked must schedule a repeating alarm aimed at ReminderReceiver, whose firing
 * posts a notification that opens BookMainActivity, and saving unticked must remove that alarm.
 * The second test checks the trigger time for times an hour behind and an hour ahead of now, and
 * that the saved choice shows again on reopening. The helpers drive the real layout views and pick
 * the reminder alarm out of all scheduled alarms by its target class.
 */
package com.example.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.pelmefen.biblequiz.BookMainActivity;
import com.pelmefen.biblequiz.MainActivity;
import com.pelmefen.biblequiz.R;
import com.pelmefen.biblequiz.SettingsActivity;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {

    /** Job 21: drawer and settings open the reminder; saving on schedules the alarm, off cancels; it notifies. */
    @Test
    public void reminderIsScheduledNotifiesAndIsCancelled() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_reminder).performClick();
        // getNextStartedActivity takes the recorded intent off the queue, so each check sees only
        // the launch just caused.
        assertEquals(ReminderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        BookMainActivity book = Robolectric.buildActivity(BookMainActivity.class).setup().get();
        book.findViewById(R.id.menu_reminder).performClick();
        assertEquals(ReminderActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.reminderLayout).performClick();
        assertEquals(ReminderActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        ReminderActivity activity = save(7, 30, true);
        // The toast shows that the save path ran to its end.
        assertEquals(activity.getString(R.string.reminder_saved), ShadowToast.getTextOfLatestToast());
        ScheduledAlarm alarm = reminderAlarm(activity);
        // INTERVAL_DAY shows the alarm repeats daily instead of firing once.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // Sending the alarm's PendingIntent delivers the broadcast as the alarm would; idling the
        // looper lets the receiver's work finish.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(BookMainActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        save(7, 30, false);
        // reminderAlarm returns null once no scheduled alarm targets ReminderReceiver, which shows
        // that saving off cancelled it.
        assertNull(reminderAlarm(activity));
    }

    /** Rule: the alarm goes off at the chosen time next (today if still ahead, else tomorrow); the choice is kept. */
    @Test
    public void alarmTimeIsTheNextOccurrenceOfTheChosenTime() {
        // -60 picks a time already passed today, which must roll to tomorrow; +60 must fire today.
        // At 10:15, -60 gives 09:15 next day and +60 gives 11:15 today, both within a day of now.
        for (int offset : new int[]{-60, 60}) {
            Calendar chosen = Calendar.getInstance();
            chosen.add(Calendar.MINUTE, offset);
            int hour = chosen.get(Calendar.HOUR_OF_DAY), minute = chosen.get(Calendar.MINUTE);
            // now is taken before saving, so any trigger time worked out during the save lies
            // after it.
            long now = System.currentTimeMillis();
            ReminderActivity activity = save(hour, minute, true);
            long at = reminderAlarm(activity).triggerAtTime;
            // Both cases must fall in (now, now + one day].
            assertTrue(at > now && at <= now + AlarmManager.INTERVAL_DAY);
            Calendar fires = Calendar.getInstance();
            fires.setTimeInMillis(at);
            // Compares minutes since midnight, so the date and the seconds are ignored.
            assertEquals(hour * 60 + minute, fires.get(Calendar.HOUR_OF_DAY) * 60 + fires.get(Calendar.MINUTE));

            // A fresh activity has to read the stored choice back, both the time and the tick.
            ReminderActivity again = Robolectric.buildActivity(ReminderActivity.class).setup().get();
            TimePicker picker = again.findViewById(R.id.reminder_time);
            assertEquals(hour * 60 + minute, picker.getCurrentHour() * 60 + picker.getCurrentMinute());
            assertTrue(((CheckBox) again.findViewById(R.id.reminder_on)).isChecked());
        }
    }

    private static ReminderActivity save(int hour, int minute, boolean on) {
        // Each call builds a new activity, so the load and the save both run from scratch.
        ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class).setup().get();
        TimePicker picker = activity.findViewById(R.id.reminder_time);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        ((CheckBox) activity.findViewById(R.id.reminder_on)).setChecked(on);
        // The click runs the save path with the values set above.
        activity.findViewById(R.id.reminder_save).performClick();
        return activity;
    }

    private static ScheduledAlarm reminderAlarm(Context context) {
        // Picks the alarm by the component of its saved intent, so alarms aimed at other
        // components are skipped.
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (ReminderReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                return alarm;
        // No match means no reminder alarm is scheduled.
        return null;
    }
}

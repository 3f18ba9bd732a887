/*
 * Screen for the daily reading reminder. onCreate shows the saved time and switch, which default
 * to 08:00 and off. The save button first stores the three values, then builds the broadcast
 * PendingIntent for ReminderReceiver. It then either schedules that intent to repeat every day or
 * cancels it. On Android 13 and later it also asks for the notification permission that the
 * receiver's notification needs.
 */
package com.example.reminder;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.util.PaidUtil;
import com.pelmefen.biblequiz.NetworkCheckActivity;
import com.pelmefen.biblequiz.R;

import java.util.Calendar;

/**
 * Daily reading reminder: a time and on/off, kept in this screen's own preferences. Saving
 * schedules the daily ReminderReceiver alarm, or cancels it when off.
 */
public class ReminderActivity extends NetworkCheckActivity {
    /**
     * File name of this screen's preferences, kept apart from the app's other settings.
     */
    static final String PREFS = "reminder";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        final SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final TimePicker timePicker = (TimePicker) findViewById(R.id.reminder_time);
        final CheckBox checkOn = (CheckBox) findViewById(R.id.reminder_on);
        timePicker.setCurrentHour(prefs.getInt("hour", 8));
        timePicker.setCurrentMinute(prefs.getInt("minute", 0));
        checkOn.setChecked(prefs.getBoolean("on", false));

        findViewById(R.id.reminder_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int hour = timePicker.getCurrentHour();
                int minute = timePicker.getCurrentMinute();
                // The values are stored before the alarm is touched, so the screen reopens with
                // them whichever way the switch is set.
                prefs.edit().putInt("hour", hour).putInt("minute", minute).putBoolean("on", checkOn.isChecked()).apply();
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // The component and request code are the same on every save, so this names the
                // same alarm when scheduling and when cancelling.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(ReminderActivity.this, 0,
                        new Intent(ReminderActivity.this, ReminderReceiver.class), PaidUtil.pendingIntentFlag);
                if (checkOn.isChecked()) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    // Seconds are zeroed so that the alarm falls on the chosen minute.
                    calendar.set(Calendar.SECOND, 0);
                    // A time already past today starts tomorrow.
                    if (calendar.getTimeInMillis() < System.currentTimeMillis())
                        calendar.add(Calendar.DATE, 1);
                    // For 08:00 saved at 09:30, the first alarm is at 08:00 tomorrow and then
                    // repeats every INTERVAL_DAY. RTC_WAKEUP wakes the device for it.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                    // POST_NOTIFICATIONS is a runtime permission from Android 13 (TIRAMISU) on,
                    // and without it the receiver's notification is not shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
                } else {
                    // Removes the alarm that matches this intent. If none was set, nothing
                    // happens.
                    alarmManager.cancel(pendingIntent);
                }
                Toast.makeText(ReminderActivity.this, R.string.reminder_saved, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

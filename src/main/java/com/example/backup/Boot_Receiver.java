/*
 * Schedules the backup receiver to fire once a day at a clock time read from resources.
 */
package com.example.backup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.util.PaidUtil;
import com.pelmefen.biblequiz.R;

import java.util.Calendar;

public class Boot_Receiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent scheduledIntent = new Intent(context, BackupUtil.class);
        AlarmManager scheduler = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 with the same target intent gives a matching PendingIntent on each run,
        // so AlarmManager replaces any earlier alarm rather than adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                scheduledIntent, PaidUtil.pendingIntentFlag);

        Calendar calendar = Calendar.getInstance();
        Calendar calendarNow = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, context.getResources().getInteger(R.integer.hour));
        calendar.set(Calendar.MINUTE, context.getResources().getInteger(R.integer.minute));
        calendar.set(Calendar.SECOND, 0);
        long now=calendarNow.getTimeInMillis();
        long time = calendar.getTimeInMillis();
        // If today's time has already passed, the first alarm moves to tomorrow. With the resource
        // at 2:00 and now 10:00, it fires at 2:00 the next day.
        if (time < now) {
            calendar.add(Calendar.DATE, 1);
            time = calendar.getTimeInMillis();
        }

        // RTC_WAKEUP: wall-clock time that wakes the device.
        scheduler.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, sender);
    }

}

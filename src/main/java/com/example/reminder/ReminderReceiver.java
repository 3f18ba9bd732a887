/*
 * Runs when the daily alarm fires. It makes sure the notification channel exists, then posts a
 * notification whose tap opens the main activity. Nothing is kept between calls, since each alarm
 * rebuilds the channel, the intent and the notification.
 */
package com.example.reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.example.util.PaidUtil;
import com.pelmefen.biblequiz.BookMainActivity;
import com.pelmefen.biblequiz.R;

/**
 * The daily reminder alarm: posts a notification that opens the app.
 */
public class ReminderReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8 (O) on. Creating one with an id that already exists
        // does not add a second channel, so this can run on every alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.reminder_title), NotificationManager.IMPORTANCE_DEFAULT));
        PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, BookMainActivity.class), PaidUtil.pendingIntentFlag);
        // The fixed id 1 makes a new reminder replace one that is still shown. setAutoCancel
        // removes it when it is tapped.
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}

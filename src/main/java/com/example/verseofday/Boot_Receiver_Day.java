/*
 * Schedules a daily wake-up alarm that broadcasts to Verse_Of_Day at the hour and minute from
 * integer resources, starting today, or tomorrow if that time has passed.
 */
package com.example.verseofday;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.util.PaidUtil;
import com.pelmefen.biblequiz.R;

import java.util.Calendar;

public class Boot_Receiver_Day extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {	
		
        Intent my_intent = new Intent(context, Verse_Of_Day.class);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The same request code and intent give the same PendingIntent, so a repeat call replaces
        // the earlier alarm instead of adding a second one.
        PendingIntent pending_intent = PendingIntent.getBroadcast(context, 0, my_intent,PaidUtil.pendingIntentFlag);
        Calendar calSet = Calendar.getInstance();
        Calendar calNow = Calendar.getInstance();

        calSet.set(Calendar.HOUR_OF_DAY, context.getResources().getInteger(R.integer.verse_of_day_hour));
        calSet.set(Calendar.MINUTE, context.getResources().getInteger(R.integer.verse_of_day_minute));
        calSet.set(Calendar.SECOND, 0);
        long now = calNow.getTimeInMillis();
		long startTime = calSet.getTimeInMillis();

        // For example, with 08:00 configured and the clock at 09:30, one day is added and the
        // first alarm fires at 08:00 tomorrow.
        if (startTime < now) {
                calSet.add(Calendar.DATE, 1);
                startTime = calSet.getTimeInMillis();
        }  

     // Start Alarm every 24 hours
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startTime, AlarmManager.INTERVAL_DAY, pending_intent);	
	}
}

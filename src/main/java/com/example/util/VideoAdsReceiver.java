/*
 * Ends the video unlock when the alarm fires by resetting two preference flags and saving them.
 */
package com.example.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The alarm VideoAds sets after a rewarded video: when it fires the video unlock ends. A bought
 * book comes back from the billing client's check of owned purchases at the next start.
 */
public class VideoAdsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BiblePreferences pref = BiblePreferences.getInstance();
        pref.setVideoAds(false);
        // Both flags drop to false, so the book reads as not bought until something sets the flag
        // again.
        pref.setIsBookPurchased(false);
        pref.save();
    }
}

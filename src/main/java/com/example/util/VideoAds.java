/*
 * Handles one rewarded video ad held in the static mAd. LoadVideoAds fetches an ad and caches it,
 * isLoaded reports whether an ad is cached, and ShowVideoAds plays the cached ad.
 * LoadVideoAdsAgain instead fetches an ad and plays it straight away without caching it. When the
 * user earns the reward on either path, a toast appears, the unlock flags are saved, and a
 * broadcast to VideoAdsReceiver is scheduled a configured number of hours later.
 */
package com.example.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.pelmefen.biblequiz.R;

import java.util.Calendar;

public class VideoAds {

    /**
     * Cached rewarded ad. It is null until a load succeeds, after a failed load, and after the ad
     * has been displayed.
     */
    static RewardedAd mAd;

    public static void LoadVideoAds(final Activity activity) {

        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, so isLoaded stays false until this callback stores the ad.
        RewardedAd.load(activity, activity.getString(R.string.admob_video_id), adRequest, new RewardedAdLoadCallback() {

            @Override
            public void onAdLoaded(RewardedAd rewardedVideoAd) {
                super.onAdLoaded(rewardedVideoAd);
                VideoAds.mAd = rewardedVideoAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                VideoAds.mAd = null;
            }
        });

    }

    public static void ShowVideoAds(final Activity activity) {

        // mAd must be non-null here, so callers check isLoaded first. The listener runs only when
        // the reward is earned, not merely when the ad opens.
        VideoAds.mAd.show(activity, new OnUserEarnedRewardListener() {

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Toast.makeText(activity, activity.getString(R.string.version_unlocked), Toast.LENGTH_SHORT).show();
                VideoAds.setVideoReceiver(activity);
            }
        });

        // Clearing the cache on display makes isLoaded false, so another LoadVideoAds call is
        // needed before the next show.
        VideoAds.mAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                mAd = null;

            }
        });
    }

    public static boolean isLoaded() {
        return mAd != null;
    }

    /**
     * Saves the unlock flags first, then sets a one-shot RTC_WAKEUP alarm. Adding to HOUR_OF_DAY
     * rolls over the date, so for example 22:00 plus 3 hours fires at 01:00 the next day.
     */
    private static void setVideoReceiver(Activity activity) {
        BiblePreferences pref = BiblePreferences.getInstance();
        pref.setVideoAds(true);
        pref.setIsBookPurchased(true);
        pref.save();
        Intent intent = new Intent(activity, VideoAdsReceiver.class);
        AlarmManager alarmManagers = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, PaidUtil.pendingIntentFlag);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, activity.getResources().getInteger(R.integer.video_ads_hour));
        alarmManagers.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Plays the ad as soon as it loads and leaves mAd untouched. A failed load does nothing.
     */
    public static void LoadVideoAdsAgain(final Activity activity) {

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, activity.getString(R.string.admob_video_id), adRequest, new RewardedAdLoadCallback() {

            @Override
            public void onAdLoaded(RewardedAd rewardedVideoAd) {
                super.onAdLoaded(rewardedVideoAd);
                rewardedVideoAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {

                        Toast.makeText(activity, activity.getString(R.string.version_unlocked), Toast.LENGTH_SHORT).show();
                        VideoAds.setVideoReceiver(activity);
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

            }
        });

    }
}

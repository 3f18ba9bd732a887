/*
 * Drives PaidActivity through its buy, watch and remove-ads buttons, switching ad fill, reward and
 * product ownership between steps. After every step BiblePreferences is re-read with restore(), so
 * the stored values are checked, not the ones held in memory. A watched video sets the unlock
 * flags and schedules an alarm to VideoAdsReceiver, and firing that alarm clears them. The
 * remove-ads screen is entered with the intent the reader's menu button starts.
 */
package com.pelmefen.biblequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.example.util.BiblePreferences;
import com.example.util.VideoAdsReceiver;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaidActivityTest {
    private static final String PRODUCT = "pelmefen.biblequiz.removeads";
    /**
     * The test shares this singleton with the app, so restore() refreshes the same object the
     * activity wrote.
     */
    private final BiblePreferences prefs = BiblePreferences.getInstance();

    @After
    public void resetStandIns() {
        BillingClient.setTestOwned(PRODUCT, false);
        AdRequest.setTestFill(false);
        RewardedAd.setTestReward(false);
    }

    /** Job 22: purchases stay unpaid until the store owns the product; a watched video unlocks until its alarm. */
    @Test
    public void purchaseUnlocksOnlyWhenOwnedAndVideoUnlockExpires() throws Exception {
        PaidActivity full = Robolectric.buildActivity(PaidActivity.class).setup().get();
        // With nothing owned and no ad filled, neither button may unlock anything or finish the
        // activity.
        full.findViewById(R.id.button).performClick();
        full.findViewById(R.id.buttonWatch).performClick();
        ShadowLooper.idleMainLooper();
        prefs.restore();
        assertFalse(prefs.isBookPurchased() || prefs.isPurchased() || prefs.isVideoAds() || full.isFinishing());

        AdRequest.setTestFill(true);
        RewardedAd.setTestReward(true);
        // With fill and reward on, the watch button loads, shows and rewards an ad, and a
        // version_unlocked toast confirms it.
        full.findViewById(R.id.buttonWatch).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(full.getString(R.string.version_unlocked), ShadowToast.getTextOfLatestToast());
        prefs.restore();
        assertTrue(prefs.isVideoAds() && prefs.isBookPurchased());
        // The next scheduled alarm is the earliest one, and its saved intent must target
        // VideoAdsReceiver.
        ScheduledAlarm expiry = shadowOf((AlarmManager) full.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(VideoAdsReceiver.class.getName(), shadowOf(expiry.operation).getSavedIntent().getComponent().getClassName());
        long hours = full.getResources().getInteger(R.integer.video_ads_hour);
        // The trigger must be video_ads_hour hours ahead within a minute of slack, with each hour
        // being 3,600,000 ms. For example, 2 hours would put it 7,200,000 ms from now.
        assertEquals(System.currentTimeMillis() + hours * AlarmManager.INTERVAL_HOUR, expiry.triggerAtTime, 60000);
        // Firing the PendingIntent runs the receiver without waiting, and it must clear both
        // unlock flags.
        expiry.operation.send();
        ShadowLooper.idleMainLooper();
        prefs.restore();
        assertFalse(prefs.isVideoAds() || prefs.isBookPurchased());

        AdRequest.setTestFill(false);
        BookMainActivity main = Robolectric.buildActivity(BookMainActivity.class).setup().get();
        // Reusing the intent from the menu opens PaidActivity in its remove-ads mode, where the
        // buy content is gone.
        main.findViewById(R.id.menu_no_advertising).performClick();
        Intent removeAds = shadowOf(main).getNextStartedActivity();
        PaidActivity ads = Robolectric.buildActivity(PaidActivity.class, removeAds).setup().get();
        assertEquals(View.GONE, ads.findViewById(R.id.lytContentBuy).getVisibility());
        // While the product is not owned, remove-ads saves nothing and keeps the activity open.
        ads.findViewById(R.id.btnRemoveAd).performClick();
        ShadowLooper.idleMainLooper();
        prefs.restore();
        assertFalse(prefs.isPurchased() || ads.isFinishing());

        // Once owned, remove-ads sets both purchase flags and finishes the activity.
        BillingClient.setTestOwned(PRODUCT, true);
        ads.findViewById(R.id.btnRemoveAd).performClick();
        ShadowLooper.idleMainLooper();
        prefs.restore();
        assertTrue(prefs.isPurchased() && prefs.isBookPurchased() && ads.isFinishing());
    }
}

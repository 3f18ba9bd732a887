package com.pelmefen.biblequiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.example.util.AdsConstant;
import com.example.util.BiblePreferences;
import com.example.util.ExitDialogConfirm;
import com.example.util.PopUpAdsVerse;
import com.example.util.VideoAdsReceiver;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DevBScratchTest {
    @Test
    public void paidUnpaidThenOwned() {
        ActivityController<PaidActivity> c = Robolectric.buildActivity(PaidActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BiblePreferences.getInstance().isPurchased());
        assertFalse(BiblePreferences.getInstance().isBookPurchased());
        c.get().findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("network? finishing=" + c.get().isFinishing());
        assertFalse(BiblePreferences.getInstance().isBookPurchased());
        BillingClient.setTestOwned("pelmefen.biblequiz.removeads", true);
        c.get().findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after owned finishing=" + c.get().isFinishing() + " book=" + BiblePreferences.getInstance().isBookPurchased() + " ads=" + BiblePreferences.getInstance().isPurchased());
        c.destroy();
        BillingClient.setTestOwned("pelmefen.biblequiz.removeads", false);
    }

    @Test
    public void videoReward() {
        AdRequest.setTestFill(true);
        RewardedAd.setTestReward(true);
        PaidActivity a = Robolectric.buildActivity(PaidActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.buttonWatch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("video: book=" + BiblePreferences.getInstance().isBookPurchased() + " alarms=" + shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        new VideoAdsReceiver().onReceive(a, new Intent());
        assertFalse(BiblePreferences.getInstance().isBookPurchased());
        AdRequest.setTestFill(false);
        RewardedAd.setTestReward(false);
    }

    @Test
    public void exitDialogFolds() {
        BookMainActivity a = Robolectric.buildActivity(BookMainActivity.class).setup().get();
        ExitDialogConfirm d = new ExitDialogConfirm(a);
        d.setOnExitDialogListener(v -> {});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, d.findViewById(R.id.adLayout).getVisibility());
    }

    @Test
    public void players() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.buildActivity(AudioPlayActivity.class, new Intent().putExtra("Url", "file:///android_asset/a.mp3")).setup();
        VideoPlayActivity v = Robolectric.buildActivity(VideoPlayActivity.class, new Intent().putExtra("Url", "file:///android_asset/a.mp4")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        com.halilibo.bettervideoplayer.BetterVideoPlayer p = v.findViewById(R.id.player); System.out.println("playing=" + p.isPlaying()); ((android.view.ViewGroup) p).getChildAt(1).performClick(); shadowOf(Looper.getMainLooper()).idle(); System.out.println("playing after click=" + p.isPlaying()); p.pause(); System.out.println("after pause=" + p.isPlaying());
    }

    @Test
    public void verseCycle() {
        Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        AdsConstant.VERSE_CLICK_ADS = 0;
        PopUpAdsVerse.LoadInterstitialAds(ctx);
        PopUpAdsVerse.LoadInterstitialAds(ctx);
        assertEquals(2, AdsConstant.VERSE_CLICK_ADS);
        assertEquals(0, AdsConstant.AD_COUNT);
        PopUpAdsVerse.ShowInterstitialAds(Robolectric.buildActivity(PaidActivity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AdsConstant.VERSE_CLICK_ADS);
    }
}

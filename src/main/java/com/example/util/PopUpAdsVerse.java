/*
 * A static front for one PopUpAds cycle whose count lives in AdsConstant.VERSE_CLICK_ADS.
 */
package com.example.util;

import android.app.Activity;
import android.content.Context;

/**
 * Interstitials for the verses opened from the Bible navigator: PopUpAds's scheme on a counter of its
 * own, AdsConstant.VERSE_CLICK_ADS, so its cycle runs apart.
 */
public class PopUpAdsVerse {

    /**
     * The getter and setter lambdas make PopUpAds read and write the shared static field, so any
     * other write to VERSE_CLICK_ADS moves this cycle too.
     */
    private static final PopUpAds CYCLE = new PopUpAds(() -> AdsConstant.VERSE_CLICK_ADS, count -> AdsConstant.VERSE_CLICK_ADS = count);

    public static void LoadInterstitialAds(Context context) {
        CYCLE.load(context);
    }

    public static void ShowInterstitialAds(Activity context) {
        CYCLE.show(context);
    }
}

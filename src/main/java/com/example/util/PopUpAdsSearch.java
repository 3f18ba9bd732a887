/*
 * A static front for one PopUpAds cycle whose count lives in AdsConstant.SWIPE_ADS.
 */
package com.example.util;

import android.app.Activity;
import android.content.Context;

/**
 * Interstitials for the Bible search results opened: PopUpAds's scheme on a counter of its
 * own, AdsConstant.SWIPE_ADS, so its cycle runs apart.
 */
public class PopUpAdsSearch {

    /**
     * The getter and setter lambdas make PopUpAds read and write the shared static field, so any
     * other write to SWIPE_ADS moves this cycle too.
     */
    private static final PopUpAds CYCLE = new PopUpAds(() -> AdsConstant.SWIPE_ADS, count -> AdsConstant.SWIPE_ADS = count);

    public static void LoadInterstitialAds(Context context) {
        CYCLE.load(context);
    }

    public static void ShowInterstitialAds(Activity context) {
        CYCLE.show(context);
    }
}

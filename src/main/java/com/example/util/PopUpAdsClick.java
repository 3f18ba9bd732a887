/*
 * A static front for one PopUpAds cycle whose count lives in AdsConstant.CLICK_ADS.
 */
package com.example.util;

import android.app.Activity;
import android.content.Context;

/**
 * Interstitials for the book's contents list clicks: PopUpAds's scheme on a counter of its
 * own, AdsConstant.CLICK_ADS, so its cycle runs apart.
 */
public class PopUpAdsClick {

    /**
     * The getter and setter lambdas make PopUpAds read and write the shared static field, so any
     * other write to CLICK_ADS moves this cycle too.
     */
    private static final PopUpAds CYCLE = new PopUpAds(() -> AdsConstant.CLICK_ADS, count -> AdsConstant.CLICK_ADS = count);

    public static void LoadInterstitialAds(Context context) {
        CYCLE.load(context);
    }

    public static void ShowInterstitialAds(Activity context) {
        CYCLE.show(context);
    }
}

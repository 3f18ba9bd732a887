/*
 * Counts ad opportunities for users who have not purchased, and turns the cycle into a full-screen
 * interstitial. load raises a counter that lives outside the object and is reached through the
 * supplier/consumer pair. The first raise after a reset fetches an ad into mInterstitial. Once the
 * counter reaches the threshold, show displays that cached ad, or fetches a fresh one and shows it
 * when it arrives, and in both cases sets the counter back to 0. The cached path is only taken
 * when a load call started the cycle and its request has finished. Both requests follow the GDPR
 * choice by adding the non-personalized flag.
 */
package com.example.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pelmefen.biblequiz.R;

import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

/**
 * Interstitial cycle driven by AdsConstant.AD_COUNT. Each load call counts up, the first count
 * preloads an ad, and the show call acts once the count reaches 2. PopUpAdsVerse, PopUpAdsSearch,
 * PopUpAdsClick and PopUpAdsBookSearch run the same cycle on counters of their own.
 */
public class PopUpAds {

    /**
     * The single instance behind the static entry points. Its lambdas read and write
     * AdsConstant.AD_COUNT, so any other code that changes that field also moves this cycle.
     */
    private static final PopUpAds CYCLE = new PopUpAds(() -> AdsConstant.AD_COUNT, count -> AdsConstant.AD_COUNT = count);

    /**
     * Access to the external counter as functions, so the same logic can run over a different
     * static field.
     */
    private final IntSupplier count;
    private final IntConsumer setCount;
    /**
     * Ad cached by load. A failed load clears it, and the callback set in show clears it once the
     * ad is displayed. While it is null, show fetches an ad on demand.
     */
    private InterstitialAd mInterstitial;

    /**
     * Package-private so other classes in this package can build a cycle over their own counter.
     */
    PopUpAds(IntSupplier count, IntConsumer setCount) {
        this.count = count;
        this.setCount = setCount;
    }

    public static void LoadInterstitialAds(final Context context) {
        CYCLE.load(context);
    }

    public static void ShowInterstitialAds(final Activity context) {
        CYCLE.show(context);
    }

    void load(final Context context) {

        // Purchased users never count or load, so the count stays unchanged for them.
        if (!BiblePreferences.getInstance().isPurchased()) {
            setCount.accept(count.getAsInt() + 1);
            // The counter is raised before this test, so only the step from 0 to 1 requests an ad.
            // For example, counts 2 and 3 only count.
            if (count.getAsInt() == 1) {
                GDPRChecker.Request request = GDPRChecker.getRequest();
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                // For a non-personalized consent, the AdMob extra "npa"="1" asks for
                // non-personalized ads. Otherwise the default request is sent.
                if (request == GDPRChecker.Request.NON_PERSONALIZED) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }
                // The load is asynchronous. A show call made before this callback runs sees null
                // and takes the fetch-and-show path.
                InterstitialAd.load(context, context.getResources().getString(R.string.admob_publisher_interstitial_id), adRequestBuilder.build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);

                        mInterstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError e) {
                        super.onAdFailedToLoad(e);
                        mInterstitial = null;

                    }
                });
            }
        }
    }

    void show(final Activity context) {

        if (!BiblePreferences.getInstance().isPurchased()) {
            // A count of 2 or more triggers, so loads counted past 2 before this call still show.
            if (count.getAsInt() >= 2) {
                // A cached ad is shown at once. Otherwise one is fetched now.
                if (mInterstitial != null) {

                    mInterstitial.show(context);
                    // The counter is reset right after show() is called, without waiting for the
                    // display, so the next load call preloads again.
                    setCount.accept(0);
                    // Once the ad has been displayed, the callback drops the reference so the same
                    // ad object is not shown twice.
                    mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            mInterstitial = null;

                        }

                    });
                } else {
                    GDPRChecker.Request request = GDPRChecker.getRequest();
                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                    if (request == GDPRChecker.Request.NON_PERSONALIZED) {
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    }
                    InterstitialAd.load(context, context.getResources().getString(R.string.admob_publisher_interstitial_id), adRequestBuilder.build(), new InterstitialAdLoadCallback() {

                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);
                            // Here the counter is reset only when the request completes. Until
                            // then it stays at 2 or more, so each further show call in that window
                            // starts another request.
                            interstitialAd.show(context);
                            setCount.accept(0);

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError e) {
                            super.onAdFailedToLoad(e);
                            // A failed fetch also resets the counter, so the cycle starts over
                            // instead of retrying on every show call.
                            setCount.accept(0);

                        }
                    });
                }
            }
        }
    }
}

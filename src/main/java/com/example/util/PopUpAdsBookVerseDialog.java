/*
 * Runs the interstitial cycle for the book-verse dialog over the static counter
 * AdsConstant.BOOK_VERSE_DIALOG_CLICK_ADS and a static cached ad. Each LoadInterstitialAds call
 * counts one click, and the first click after a reset preloads an ad. ShowInterstitialAds acts
 * once the count reaches its threshold: it shows the cached ad, or fetches one and shows it on
 * arrival, then resets the count to 0. Both methods do nothing for purchased users.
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

public class PopUpAdsBookVerseDialog {

    /**
     * Static, so every caller shares one cached ad. The load callback sets it, a failed load
     * clears it, and it is cleared again once shown. Because it is package-visible, other classes
     * in the package can also read or clear it.
     */
    static InterstitialAd mInterstitial;

    public static void LoadInterstitialAds(final Context context) {

        if (!BiblePreferences.getInstance().isPurchased()) {
            // The count is raised first and then compared with 1, so only the click that takes it
            // from 0 to 1 preloads. The second and third clicks only count, and the third makes
            // show eligible.
            AdsConstant.BOOK_VERSE_DIALOG_CLICK_ADS++;
            if (AdsConstant.BOOK_VERSE_DIALOG_CLICK_ADS == 1) {
                GDPRChecker.Request request = GDPRChecker.getRequest();
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                // A non-personalized consent adds the AdMob extra "npa"="1". Otherwise a default
                // request is built.
                if (request == GDPRChecker.Request.NON_PERSONALIZED) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }
                // The load is asynchronous. Until this callback runs, mInterstitial stays as it
                // was, so a show call in between falls through to the on-demand fetch.
                InterstitialAd.load(context, context.getResources().getString(R.string.admob_publisher_interstitial_id), adRequestBuilder.build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        PopUpAdsBookVerseDialog.mInterstitial = interstitialAd;

                    }


                    @Override
                    public void onAdFailedToLoad(LoadAdError e) {
                        super.onAdFailedToLoad(e);
                        PopUpAdsBookVerseDialog.mInterstitial = null;

                    }


                });
            }
        }
    }

    public static void ShowInterstitialAds(final Activity context) {

        if (!BiblePreferences.getInstance().isPurchased()) {
            // The threshold is >= 3, so the third click or any later one shows an ad, where
            // PopUpAds needs 2.
            if (AdsConstant.BOOK_VERSE_DIALOG_CLICK_ADS >= 3) {
                if (PopUpAdsBookVerseDialog.mInterstitial != null) {
                    PopUpAdsBookVerseDialog.mInterstitial.show(context);
                    // The count is reset immediately after show() is called, so the next click
                    // starts a new cycle and preloads again.
                    AdsConstant.BOOK_VERSE_DIALOG_CLICK_ADS = 0;
                    // The callback is attached after show() and nulls the static cache once the ad
                    // is displayed, so the same ad is not shown again.
                    PopUpAdsBookVerseDialog.mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            PopUpAdsBookVerseDialog.mInterstitial = null;

                        }

                    });
                } else {
                    // No cached ad is held, because the preload failed, has not finished, or was
                    // already shown. An ad is requested and shown as soon as it loads.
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
                            interstitialAd.show(context);

                            // The count is reset only when the fetched ad arrives. Until then it
                            // stays at 3 or more, so another show call starts another request.
                            AdsConstant.BOOK_VERSE_DIALOG_CLICK_ADS = 0;

                        }


                        @Override
                        public void onAdFailedToLoad(LoadAdError e) {
                            super.onAdFailedToLoad(e);
                            // A failed fetch resets the count too, so three more clicks are needed
                            // before the next attempt.
                            AdsConstant.BOOK_VERSE_DIALOG_CLICK_ADS = 0;
                        }


                    });
                }

            }

        }
    }
}

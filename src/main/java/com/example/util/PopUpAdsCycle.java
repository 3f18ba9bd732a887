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
 * The interstitial cycle of PopUpAds on a counter of its own: each load call counts up, the first
 * count preloads an ad, and the show call acts only at a count of 2, then the count resets.
 */
class PopUpAdsCycle {

    private final IntSupplier getCount;
    private final IntConsumer setCount;
    private InterstitialAd mInterstitial;

    PopUpAdsCycle(IntSupplier getCount, IntConsumer setCount) {
        this.getCount = getCount;
        this.setCount = setCount;
    }

    void load(Context context) {
        if (!BiblePreferences.getInstance().isPurchased()) {
            setCount.accept(getCount.getAsInt() + 1);
            if (getCount.getAsInt() == 1) {
                InterstitialAd.load(context, context.getResources().getString(R.string.admob_publisher_interstitial_id), request(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError e) {
                        mInterstitial = null;
                    }
                });
            }
        }
    }

    void show(final Activity context) {
        if (!BiblePreferences.getInstance().isPurchased() && getCount.getAsInt() == 2) {
            if (mInterstitial != null) {
                mInterstitial.show(context);
                setCount.accept(0);
                mInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        mInterstitial = null;
                    }
                });
            } else {
                // No preloaded ad: load now and show on arrival; the count resets either way.
                InterstitialAd.load(context, context.getResources().getString(R.string.admob_publisher_interstitial_id), request(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitialAd.show(context);
                        setCount.accept(0);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError e) {
                        setCount.accept(0);
                    }
                });
            }
        }
    }

    // Asks for non-personalized ads ("npa"="1") as PopUpAds does when consent says so.
    private static AdRequest request() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        if (GDPRChecker.getRequest() == GDPRChecker.Request.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return adRequestBuilder.build();
    }
}

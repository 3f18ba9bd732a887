// Stand-in for the mobile ads SDK (not served here): a load answers as AdRequest does (a load error
// unless a test asked for an ad); a shown ad grants no reward unless a test calls setTestReward(true).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    private static boolean testReward;
    private FullScreenContentCallback callback;

    /** For tests only: true makes a shown ad grant its reward. */
    public static void setTestReward(boolean reward) {
        testReward = reward;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        AdRequest.answer(new RewardedAd(), loadCallback);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        // No dismiss event ever follows, unlike the SDK, where closing the ad reports
        // onAdDismissedFullScreenContent.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
            if (testReward) rewardListener.onUserEarnedReward(new RewardItem());
        });
    }
}

// Stand-in for the mobile ads SDK (not served here): there is no ad network, so every load answers
// on the main thread with a load error, unless a test's own call to setTestFill(true) asks for an ad.
package com.google.android.gms.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    private static boolean testFill;

    /** For tests only: true makes the loads deliver an ad. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /** Answers a load on the main thread: the ad if a test asked for one, else a no-fill error. */
    public static <T> void answer(final T ad, final AdLoadCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (testFill) callback.onAdLoaded(ad);
            else callback.onAdFailedToLoad(new LoadAdError(3, "No ad network"));
        });
    }

    public static class Builder {
        /**
         * The extras are dropped here, unlike the SDK's builder, which sends them with the
         * request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

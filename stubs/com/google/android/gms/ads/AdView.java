// Stand-in for the mobile ads SDK (not served here): an empty banner view made from layouts; a load
// reports to its listener as AdRequest answers (a load error unless a test asked for an ad).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // The request is ignored, and even a filled load leaves this view empty, unlike the SDK's
        // banner.
        AdRequest.answer(this, new AdLoadCallback<AdView>() {
            @Override
            public void onAdLoaded(AdView ad) {
                if (adListener != null) adListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (adListener != null) adListener.onAdFailedToLoad(error);
            }
        });
    }
}

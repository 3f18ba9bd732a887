/*
 * A purchase screen for either the full version or ad removal, chosen by the "isRemoveAd" intent
 * extra. The mode picks the visible block, the title and the feature-list resource. In
 * full-version mode, PaidUtil flags decide whether the buy button, the watch-video button and the
 * "or" text appear. Purchase buttons start a billing flow through InAppBillingClient only when a
 * network is connected. Results come back on the InAppBillingClientListener callbacks, which set
 * flags in BiblePreferences and save them.
 */
package com.pelmefen.biblequiz;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.adapter.FeatureAdapter;
import com.example.util.BiblePreferences;
import com.example.util.InAppBillingClient;
import com.example.util.InAppBillingClientListener;
import com.example.util.PaidUtil;
import com.example.util.VideoAds;

import java.util.ArrayList;
import java.util.Arrays;

public class PaidActivity extends AppCompatActivity implements InAppBillingClientListener {

    private boolean isRemoveAd = false;
    /**
     * Set only after the user starts a purchase here, so a successful result closes the screen
     * only if it follows a click.
     */
    private boolean isUserClick = false;

    LinearLayout lytContentBuy, lytRemoveAd;
    TextView tvTitle, tvOr;
    Button btnPurchase, btnWatch, btnRemoveAd;
    ImageView imageClose;

    RecyclerView rvFeature;
    FeatureAdapter featureAdapter;
    ArrayList<String> listFeature;

    private InAppBillingClient inAppBillingClient;

    private BiblePreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid);

        tvTitle = findViewById(R.id.tvTitle);
        tvOr = findViewById(R.id.textViewOr);
        btnPurchase = findViewById(R.id.button);
        btnWatch = findViewById(R.id.buttonWatch);
        imageClose = findViewById(R.id.imageClose);
        lytContentBuy = findViewById(R.id.lytContentBuy);
        lytRemoveAd = findViewById(R.id.lytRemoveAd);
        btnRemoveAd = findViewById(R.id.btnRemoveAd);
        rvFeature = findViewById(R.id.rvFeature);

        preferences = BiblePreferences.getInstance();
        preferences.restore();
        // Preferences are restored before the billing client is created, because its callbacks
        // change and save them.
        inAppBillingClient = new InAppBillingClient(this, this);

        // Without the extra, isRemoveAd stays false and the full-version mode is shown.
        if (getIntent().hasExtra("isRemoveAd")) {
            isRemoveAd = getIntent().getBooleanExtra("isRemoveAd", false);
        }

        if (isRemoveAd) {
            lytContentBuy.setVisibility(View.GONE);
            lytRemoveAd.setVisibility(View.VISIBLE);

            tvTitle.setText(getString(R.string.remove_ads_title));

            String[] arrayFeature = getResources().getStringArray(R.array.remove_ad_feature);
            listFeature = new ArrayList<>(Arrays.asList(arrayFeature));
        } else {
            String[] arrayFeature = getResources().getStringArray(R.array.full_version_feature);
            listFeature = new ArrayList<>(Arrays.asList(arrayFeature));

            // For example, with IS_VIDEO_AD true and IS_BUY_FULL_VERSION_IAP false, only the watch
            // button shows and the "or" text is hidden.
            btnPurchase.setVisibility(PaidUtil.IS_BUY_FULL_VERSION_IAP ? View.VISIBLE : View.GONE);
            btnWatch.setVisibility(PaidUtil.IS_VIDEO_AD ? View.VISIBLE : View.GONE);
            tvOr.setVisibility(PaidUtil.IS_VIDEO_AD && PaidUtil.IS_BUY_FULL_VERSION_IAP ? View.VISIBLE : View.GONE);
        }


        featureAdapter = new FeatureAdapter(listFeature);
        rvFeature.setAdapter(featureAdapter);

        btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no connected network, nothing is requested, isUserClick stays unchanged and
                // only a toast appears.
                if (isNetworkAvailable(PaidActivity.this)) {
                    inAppBillingClient.makePurchase("pelmefen.biblequiz.removeads");
                    isUserClick = true;
                } else {
                    Toast.makeText(PaidActivity.this, getString(R.string.internet_on), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnRemoveAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable(PaidActivity.this)) {
                    inAppBillingClient.makePurchase("pelmefen.biblequiz.removeads");
                    isUserClick = true;
                } else {
                    Toast.makeText(PaidActivity.this, getString(R.string.internet_on), Toast.LENGTH_SHORT).show();
                }
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An ad that is already loaded is shown. Otherwise a reload is requested when
                // online, or a toast appears when offline.
                if (VideoAds.isLoaded()) {
                    VideoAds.ShowVideoAds(PaidActivity.this);
                } else {
                    if (isNetworkAvailable(PaidActivity.this)) {
                        VideoAds.LoadVideoAdsAgain(PaidActivity.this);
                    } else {
                        Toast.makeText(PaidActivity.this, getString(R.string.internet_on), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * On success, the book flag is set and, after a user click, the screen shows a toast and
     * finishes. On failure, the book flag is set to isVideoAds() instead of being cleared. save()
     * runs in both cases.
     */
    @Override
    public void onPurchaseCompletedForChapter(boolean isPurchased) {
        if (isPurchased) {
            preferences.setIsBookPurchased(true);
            if(isUserClick) {
                Toast.makeText(this, "successful purchase", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            preferences.setIsBookPurchased(preferences.isVideoAds());
        }
        preferences.save();
    }

    /**
     * On failure, the ad-removal flag is cleared outright, unlike the chapter callback. The screen
     * finishes only after a user-started purchase.
     */
    @Override
    public void onPurchaseCompletedForAds(boolean isPurchased) {
        if (isPurchased) {
            preferences.setisPurchased(true);
            if(isUserClick){
                finish();
            }
        } else {
            preferences.setisPurchased(false);
        }
        preferences.save();
    }

    /**
     * The billing client is created in onCreate and stopped here, so its lifetime matches the
     * activity's.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        inAppBillingClient.stopBillingClient();
    }

    /**
     * Returns true as soon as any network from getAllNetworkInfo is CONNECTED. A null manager, a
     * null array or no connected entry returns false.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}

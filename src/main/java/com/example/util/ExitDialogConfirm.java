/*
 * Shows an exit confirmation dialog: Yes closes the dialog and finishes the owning activity, and
 * No only closes the dialog. For users who have not bought ad removal, it also loads a banner ad
 * inside the dialog. The constructor calls show, so onCreate and all view setup run during
 * construction. Without a purchase, the show and dismiss callbacks call the listener passed to
 * setOnExitDialogListener, so it must be set right after construction or those callbacks throw
 * NullPointerException.
 */
package com.example.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.pelmefen.biblequiz.R;

public class ExitDialogConfirm extends Dialog {

    ExitDialogListener exitDialogListener;
    Activity mActivity;
    AdView adView;
    /**
     * Read from BiblePreferences in onCreate; when true, no ad loads and the host listener is
     * never called.
     */
    boolean isAdPurchased = false;

    /**
     * Calling show here makes the dialog appear as soon as it is constructed, with no separate
     * show call needed.
     */
    public ExitDialogConfirm(Activity activity) {
        super(activity);
        mActivity = activity;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);

        // Runs after setContentView so the full-width, content-height size applies to the inflated
        // window.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        TextView buttonNo = (TextView) findViewById(R.id.buttonNo);
        TextView buttonYes = (TextView) findViewById(R.id.buttonYes);
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        View viewLine = findViewById(R.id.view);

        adView = (AdView) findViewById(R.id.adView);
        isAdPurchased = BiblePreferences.getInstance().isPurchased();

        // Purchased users get the ad container and its divider line removed, leaving only the
        // buttons.
        if (isAdPurchased) {
            adLayout.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        } else {

            AdRequest.Builder adBuilder = new AdRequest.Builder();
            adView.loadAd(adBuilder
                    .build());

            adView.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);

                    // Hides the container and divider when the banner fails to load, so no empty
                    // ad space stays in the dialog.
                    adLayout.setVisibility(View.GONE);
                    viewLine.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }

        buttonNo.setOnClickListener(v -> dismiss());

        // Dismissing first also fires the dismiss listener, so the host is told to show its ads
        // again before the activity finishes.
        buttonYes.setOnClickListener(v -> {
            dismiss();
            mActivity.finish();
        });

        // Fires on every dismissal, whether from a button, back press or outside touch, and tells
        // the host to show its own ads again.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!isAdPurchased) {
                    exitDialogListener.onAdVisibility(true);
                }
            }
        });

        // Tells the host to hide its own ads while this dialog is visible.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface pDialog) {
                if (!isAdPurchased) {
                    exitDialogListener.onAdVisibility(false);
                }
            }
        });
    }

    public void setOnExitDialogListener(ExitDialogListener mListener) {
        exitDialogListener = mListener;
    }

    /**
     * Implemented by the host: isShow is false when the dialog appears and true when it closes.
     */
    public interface ExitDialogListener {
        void onAdVisibility(boolean isShow);
    }
}

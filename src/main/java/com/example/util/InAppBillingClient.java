/*
 * Wraps one billing connection for an activity. The constructor connects at once, and when setup
 * succeeds the owned purchases are queried. That answer, like every later purchase update, is
 * reduced to whether the one product is owned, then passed to the listener. The owner must call
 * stopBillingClient to end the connection.
 */
package com.example.util;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import java.util.List;

/**
 * Connects to the store on creation and checks the owned purchases; makePurchase launches the
 * purchase flow. The one product both removes the ads and unlocks the paid chapters, so every
 * answer goes to both listener callbacks.
 */
public class InAppBillingClient implements BillingClient.BillingClientStateListener,
        BillingClient.PurchasesResponseListener, BillingClient.PurchasesUpdatedListener {

    private static final String PRODUCT_ID = "pelmefen.biblequiz.removeads";

    private final Activity activity;
    private final InAppBillingClientListener listener;
    private final BillingClient billingClient;

    public InAppBillingClient(Activity activity, InAppBillingClientListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = new BillingClient(activity, this);
        billingClient.startConnection(this);
    }

    public void makePurchase(String productId) {
        billingClient.launchBillingFlow(activity, productId);
    }

    public void stopBillingClient() {
        billingClient.endConnection();
    }

    @Override
    public void onBillingSetupFinished(int responseCode) {
        // Any other code leaves the purchases unqueried and the listener uncalled.
        if (responseCode == BillingClient.OK) {
            billingClient.queryPurchasesAsync(this);
        }
    }

    @Override
    public void onQueryPurchasesResponse(int responseCode, List<String> productIds) {
        // A failed query does not call the listener at all.
        if (responseCode == BillingClient.OK) {
            onPurchased(productIds.contains(PRODUCT_ID));
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<String> productIds) {
        // Unlike the query, any non-OK update, a cancelled purchase included, is reported as not
        // purchased.
        onPurchased(responseCode == BillingClient.OK && productIds.contains(PRODUCT_ID));
    }

    private void onPurchased(boolean isPurchased) {
        listener.onPurchaseCompletedForAds(isPurchased);
        listener.onPurchaseCompletedForChapter(isPurchased);
    }
}

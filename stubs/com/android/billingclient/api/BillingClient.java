// Stand-in for the store's billing library (not served here), with only what InAppBillingClient
// calls. There is no store: nothing is owned and a purchase flow ends as cancelled by the user,
// unless a test's own call to setTestOwned marks a product owned. Answers come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private static final Set<String> owned = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    /** For tests only: marks a product owned, or not, in this stand-in's store. */
    public static void setTestOwned(String productId, boolean isOwned) {
        if (isOwned) owned.add(productId);
        else owned.remove(productId);
    }

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Always reports OK without connecting, unlike the Play Billing library, which can report
        // a failed setup.
        handler.post(() -> listener.onBillingSetupFinished(OK));
    }

    public void queryPurchasesAsync(final PurchasesResponseListener listener) {
        handler.post(() -> listener.onQueryPurchasesResponse(OK, new ArrayList<>(owned)));
    }

    public void launchBillingFlow(Activity activity, final String productId) {
        handler.post(() -> {
            // No purchase screen appears here: an unowned product always ends as USER_CANCELED,
            // whereas the real flow lets the user buy it.
            boolean isOwned = owned.contains(productId);
            purchasesUpdatedListener.onPurchasesUpdated(isOwned ? OK : USER_CANCELED,
                    isOwned ? Collections.singletonList(productId) : Collections.<String>emptyList());
        });
    }

    /** Drops the answers not yet delivered. */
    public void endConnection() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface BillingClientStateListener {
        void onBillingSetupFinished(int responseCode);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(int responseCode, List<String> productIds);
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<String> productIds);
    }
}

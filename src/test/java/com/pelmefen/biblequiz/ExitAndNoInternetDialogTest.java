/*
 * Checks two dialogs of BookMainActivity. A connectivity broadcast with no active network shows
 * the no-internet dialog to a user who has not bought, and a back press shows ExitDialogConfirm,
 * whose ad area depends on ad fill and purchase. network() changes the active network on the
 * shadow ConnectivityManager, broadcasts CONNECTIVITY_ACTION and returns the previous info, so a
 * test can go back online later. The billing and ad switches are global, so the @After method
 * resets them.
 */
package com.pelmefen.biblequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.example.util.ExitDialogConfirm;
import com.google.android.gms.ads.AdRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ExitAndNoInternetDialogTest {
    /**
     * The owned flag is keyed by this id, which must match the one the other test classes use.
     */
    private static final String PRODUCT = "pelmefen.biblequiz.removeads";

    @After
    public void resetStandIns() {
        BillingClient.setTestOwned(PRODUCT, false);
        AdRequest.setTestFill(false);
    }

    /** Job 23: offline unpaid user gets the no-internet dialog; back opens the exit dialog, its ad area folds, yes finishes. */
    @Test
    public void noInternetDialogWhenOfflineAndExitDialogFinishes() {
        BookMainActivity main = start();
        // The info that was active before going offline is kept, so the same network can be
        // restored later.
        NetworkInfo online = network(main, null);
        assertTrue(noInternetShown());
        // Going back online dismisses the no-internet dialog, so the next latest dialog is the
        // exit one.
        network(main, online);

        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The cast fails the test if the latest dialog is anything but the exit dialog.
        ExitDialogConfirm exit = (ExitDialogConfirm) ShadowDialog.getLatestDialog();
        // With no ad filled, both the ad layout and the view beside it are gone.
        assertEquals(View.GONE, exit.findViewById(R.id.adLayout).getVisibility());
        assertEquals(View.GONE, exit.findViewById(R.id.view).getVisibility());
        // The activity's ad fragment stays hidden while the exit dialog is showing.
        assertTrue(adFragmentHidden(main));
        exit.findViewById(R.id.buttonYes).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(exit.isShowing());
        assertTrue(main.isFinishing());
    }

    /** Rule: exit dialog - no keeps the app and brings the ads back, a loaded ad stays, a paid user gets no ad area. */
    @Test
    public void exitDialogBranches() {
        BookMainActivity main = start();
        // Fill is on before back is pressed, so the dialog gets a loaded ad and keeps its ad
        // layout visible.
        AdRequest.setTestFill(true);
        ExitDialogConfirm exit = back(main);
        assertEquals(View.VISIBLE, exit.findViewById(R.id.adLayout).getVisibility());
        assertTrue(adFragmentHidden(main));
        exit.findViewById(R.id.buttonNo).performClick();
        ShadowLooper.idleMainLooper();
        // Any one of these being true fails the test: No must close the dialog, keep the activity
        // and show the ad fragment again.
        assertFalse(exit.isShowing() || main.isFinishing() || adFragmentHidden(main));

        // Fill is still on here, so the gone ad area comes from the purchase alone.
        BillingClient.setTestOwned(PRODUCT, true);
        exit = back(start());
        assertEquals(View.GONE, exit.findViewById(R.id.adLayout).getVisibility());
        assertEquals(View.GONE, exit.findViewById(R.id.view).getVisibility());
    }

    /** Rule: no-internet dialog - settings and buy buttons, going online dismisses it, never shown to a paid user. */
    @Test
    public void noInternetDialogBranches() {
        BookMainActivity main = start();
        NetworkInfo online = network(main, null);
        // buttonNo of the no-internet dialog starts the system settings screen and closes the
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNo).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Going offline again brings a new no-internet dialog up for the buy-button check.
        network(main, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        assertEquals(PaidActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Offline and then back online must dismiss the dialog that offline showed.
        network(main, null);
        network(main, online);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        BillingClient.setTestOwned(PRODUCT, true);
        // Clearing Robolectric's dialog record makes noInternetShown look only at dialogs from the
        // new activity.
        ShadowDialog.reset();
        network(start(), null);
        assertFalse(noInternetShown());
    }

    private static BookMainActivity start() {
        BookMainActivity main = Robolectric.buildActivity(BookMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static ExitDialogConfirm back(BookMainActivity main) {
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        return (ExitDialogConfirm) ShadowDialog.getLatestDialog();
    }

    private static NetworkInfo network(Context context, NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast to receivers on the main looper before the result is
        // returned.
        ShadowLooper.idleMainLooper();
        return before;
    }

    private static boolean noInternetShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The exit dialog is excluded so it never counts as a no-internet dialog, and a null means
        // no dialog was shown at all.
        return dialog != null && !(dialog instanceof ExitDialogConfirm) && dialog.isShowing();
    }

    private static boolean adFragmentHidden(BookMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.adFragment).isHidden();
    }
}

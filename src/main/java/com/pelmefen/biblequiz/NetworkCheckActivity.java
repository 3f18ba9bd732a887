/*
 * A base activity that puts up a blocking no-connection dialog while connectivity is lost. The
 * check is off when the is_network_used resource is not "true" or when either purchase flag is
 * set. A receiver built in onCreate gets connectivity changes from onResume until onStop. On each
 * event it dismisses any visible dialog and, if NetworkUtils reports no connection, opens a new
 * one. The dialog's buttons lead to the system settings screen or to PaidActivity.
 */
package com.pelmefen.biblequiz;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.util.BiblePreferences;
import com.example.util.NetworkUtils;

public class NetworkCheckActivity extends AppCompatActivity {

    /**
     * Holds the most recent dialog so a later event can dismiss it; this keeps repeated events
     * from stacking dialogs.
     */
    Dialog mDialog;
    BroadcastReceiver networkBroadcastReceiver;

    BiblePreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = BiblePreferences.getInstance();
        networkBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Boolean.parseBoolean is case-insensitive and returns false for any text other
                // than "true". Whenever either purchase flag is set, the whole check is skipped,
                // so paid users never see the dialog.
                if(Boolean.parseBoolean(getString(R.string.is_network_used))
                        && !preferences.isBookPurchased() & !preferences.isPurchased()){
                    if (!NetworkUtils.isConnected(context)) {
                        if (mDialog != null && mDialog.isShowing())
                            mDialog.dismiss();
                        noInternetDialog(context);
                    } else {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                }

            }
        };
    }


    /**
     * The dialog cannot be cancelled, so it closes only through one of its buttons or a later
     * connectivity event.
     */
    private void noInternetDialog(final Context context) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_no_internet);
        mDialog.setCancelable(false);
        TextView buttonNo = (TextView) mDialog.findViewById(R.id.buttonNo);
        TextView buttonYes = (TextView) mDialog.findViewById(R.id.buttonYes);
        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
                mDialog.dismiss();
            }
        });
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PaidActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                mDialog.dismiss();
            }
        });
        mDialog.show();
        // The width is set after show() so the dialog spans the screen width and wraps its content
        // height.
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration happens on every resume, so connectivity is watched only while the activity
        // is in the foreground.
        registerReceiver(networkBroadcastReceiver, intentFilter);
    }


    @Override
    protected void onStop() {
        // unregister Receiver
        super.onStop();
        unregisterReceiver(networkBroadcastReceiver);
    }
}

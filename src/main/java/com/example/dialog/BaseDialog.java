/*
 * Dialog base that drops the title bar and keeps the decor view for subclasses once a layout is
 * set.
 */
package com.example.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * Untitled dialog of an activity. decorView is the window's decor view, kept once content is set.
 */
public class BaseDialog extends Dialog {
    protected View decorView;

    public BaseDialog(Activity activity) {
        super(activity);
        // A window feature must be requested before any content is added, so this runs in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only this overload sets decorView, and the field is null until it has run.
        decorView = getWindow().getDecorView();
    }
}

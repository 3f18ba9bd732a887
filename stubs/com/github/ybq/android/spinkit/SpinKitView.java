// Stand-in for SpinKit's SpinKitView (not served here): a plain indeterminate progress view in the
// given colour.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Ignores SpinKit's own style and colour attributes, so ProgressBar draws its default spinner
 * instead.
 */
public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}

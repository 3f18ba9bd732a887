/*
 * A WebView subclass that only forwards the inflation constructor and adds no behaviour of its
 * own.
 */
package com.example.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of a book page (row_content).
 */
public class MyWebView extends WebView {

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

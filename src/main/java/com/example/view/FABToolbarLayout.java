/*
 * Swaps two child views that it looks up by id on every call: show() hides the fab and reveals the
 * toolbar, and hide() does the reverse. Both ids must be among the children, or findViewById
 * returns null.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pelmefen.biblequiz.R;

/**
 * Holds the fab fabtoolbar_fab and the toolbar fabtoolbar_toolbar: show() puts the toolbar in
 * place of the fab, hide() puts the fab back.
 */
public class FABToolbarLayout extends FrameLayout {

    public FABToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        // INVISIBLE keeps the fab's space in the layout, while hide() uses GONE for the toolbar,
        // so the two calls are not mirror images.
        findViewById(R.id.fabtoolbar_fab).setVisibility(View.INVISIBLE);
        findViewById(R.id.fabtoolbar_toolbar).setVisibility(View.VISIBLE);
    }

    public void hide() {
        findViewById(R.id.fabtoolbar_toolbar).setVisibility(View.GONE);
        findViewById(R.id.fabtoolbar_fab).setVisibility(View.VISIBLE);
    }
}

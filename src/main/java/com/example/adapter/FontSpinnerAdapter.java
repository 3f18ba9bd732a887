/*
 * Spinner adapter over a fixed string array. It draws the selected item and the drop-down rows
 * with day or night variants of their layouts. Both view methods reload the preferences and
 * inflate a new view on every call, ignoring convertView, so each view follows the night setting
 * current at that moment.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.util.BiblePreferences;
import com.pelmefen.biblequiz.R;

public class FontSpinnerAdapter extends ArrayAdapter<String> {

    private String[] myObjs;
    private final BiblePreferences prefs;


    /**
     * The layout chosen here only reaches the ArrayAdapter base. getView and getDropDownView pick
     * their own layouts from the stored setting, so isNigth does not decide what is drawn.
     */
    public static FontSpinnerAdapter getModeAdapter(Context context, boolean isNigth, String[] objs) {
        return new FontSpinnerAdapter(context, isNigth
                ? R.layout.font_spinner_item_layout_n
                : R.layout.font_spinner_item_layout, objs);
    }

    public FontSpinnerAdapter(Context context, int mainLayout, String[] objs) {
        super(context, mainLayout, objs);
        this.myObjs = objs;
        this.prefs = BiblePreferences.getInstance();
    }

    @Override
    public int getCount() {
        // The count comes from the array kept here, not from the base adapter's storage.
        return myObjs.length;
    }

    @Override
    public String getItem(int position) {
        return myObjs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        // The view is inflated fresh on each call and convertView is never reused, so a recycled
        // view can't carry the other mode's layout.
        prefs.restore();
        View view = mInflater.inflate(prefs.isNightMode()
                ? R.layout.font_spinner_item_layout_n
                : R.layout.font_spinner_item_layout, parent, false);
        TextView tv1 = view.findViewById(R.id.font_spinner_text1);
        tv1.setText(myObjs[position]);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        // Drop-down rows use the separate row layouts, in day and night variants, with their own
        // text view id.
        prefs.restore();
        View view = mInflater.inflate(prefs.isNightMode()
                ? R.layout.font_spinner_row_layout_n
                : R.layout.font_spinner_row_layout, parent, false);
        TextView tv1 = view.findViewById(R.id.font_spinner_row_text1);
        tv1.setText(myObjs[position]);
        return view;
    }

}

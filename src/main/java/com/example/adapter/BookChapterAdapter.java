/*
 * Builds each contents row through the sub-chapter list adapter, then shows the lock icon on it
 * when the chapter is paid and the book has not been bought.
 */
package com.example.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.example.item.ItemChapter;
import com.example.util.BiblePreferences;
import com.example.util.PaidUtil;
import com.pelmefen.biblequiz.R;

import java.util.List;

/**
 * Table of contents adapter: the sub-chapter list's rows and filter, with the lock shown on a paid
 * chapter until the book is bought.
 */
public class BookChapterAdapter extends BookSubChapterAdapter {

    public BookChapterAdapter(Activity act, int resId, List<ItemChapter> arrayList) {
        super(act, resId, arrayList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Both checks run on every bind, so a purchase takes effect on the next redraw. The lock
        // is shown only when both hold.
        if (PaidUtil.isChapterIsPaid(getItem(position).getId()) && !BiblePreferences.getInstance().isBookPurchased())
            view.findViewById(R.id.imageLock).setVisibility(View.VISIBLE);
        return view;
    }
}

/*
 * Binds chapters into checkable rows. Each row gets the theme's multiple-choice indicator at its
 * start, and a lock icon at its end when PaidUtil marks the chapter as paid and the book is not
 * purchased. The indicator drawable id is resolved once from the activity's theme in the
 * constructor and reused for every row. Unlike the adapters around it, this one keeps no snapshot
 * list and has no filter.
 */
package com.example.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.example.item.ItemChapter;
import com.example.util.BiblePreferences;
import com.example.util.PaidUtil;
import com.pelmefen.biblequiz.R;

import java.util.List;

public class BookReadingPlanAdapter extends ArrayAdapter<ItemChapter> {

    private final Activity activity;
    private final List<ItemChapter> itemsChapter;
    private final int row;
    private ItemChapter objChapterBean;

    int checkMarkDrawableResId;
    public BookReadingPlanAdapter(Activity act, int resId, List<ItemChapter> arrayList) {
        super(act, resId, arrayList);
        activity = act;
        row = resId;
        itemsChapter = arrayList;
        TypedValue value = new TypedValue();
        // Passing true follows theme references, so resourceId ends up as the drawable's id. If
        // the theme lacks the attribute, resourceId stays 0 and no indicator is drawn.
        act.getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, value, true);
        checkMarkDrawableResId = value.resourceId;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(row, null);
            holder = new ViewHolder();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if ((itemsChapter == null) || ((position + 1) > itemsChapter.size()))
            return view;


        objChapterBean = itemsChapter.get(position);
        holder.title = view.findViewById(R.id.checkBox_Chapter);
        // These values are pixels, not dp, so the padding looks different on screens of different
        // density.
        holder.title.setPadding(20,20,20,20);
        holder.title.setText(objChapterBean.getTitle());

        // There are three outcomes. An unpaid chapter, or a paid chapter with the book purchased,
        // shows only the indicator; a paid chapter without the purchase also shows the lock. Every
        // branch resets all four drawables, so a recycled row never keeps a stale lock.
        if (PaidUtil.isChapterIsPaid(objChapterBean.getId())) {
            if (BiblePreferences.getInstance().isBookPurchased()) {
                holder.title.setCompoundDrawablesWithIntrinsicBounds(checkMarkDrawableResId,0,0,0);
            }else
                holder.title.setCompoundDrawablesWithIntrinsicBounds(checkMarkDrawableResId,0,R.drawable.lock_black,0);
        } else {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(checkMarkDrawableResId,0,0,0);
        }


        return view;
    }

    public class ViewHolder {
        public CheckedTextView title;
    }

}

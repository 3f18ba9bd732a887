/*
 * Shows chapter items as single text rows in a list and narrows them by a title search. The
 * constructor keeps a private copy of the full list, while the list handed to the base adapter is
 * the one on screen. filter clears and refills that shown list from the copy, then asks the list
 * view to redraw, so getView always reads the current filtered contents.
 */
package com.example.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.item.ChapterItem;
import com.pelmefen.biblequiz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubChapterAdapter extends ArrayAdapter<ChapterItem> {

    private final Activity activity;
    private final int row;
    private final List<ChapterItem> itemsChapter;
    /**
     * Full copy taken at construction; filter reads only from it, so clearing the shown list never
     * loses items.
     */
    private final ArrayList<ChapterItem> arraylist;
    private ChapterItem objChapterBean;

    public SubChapterAdapter(Activity context, int resource, List<ChapterItem> objects) {
        super(context, resource, objects);
        this.activity = context;
        this.row = resource;
        this.itemsChapter = objects;
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(objects);
    }

    public class ViewHolder {
        public TextView title;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(row, null);

            holder = new ViewHolder();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (itemsChapter != null) {
            // A position at or past the list size leaves the new or recycled row unchanged.
            if ((position + 1) <= itemsChapter.size()) {
                objChapterBean = itemsChapter.get(position);

                holder.title = view.findViewById(R.id.content_item_text);
                holder.title.setLayoutParams(new AbsListView.LayoutParams(activity.getResources().getDimensionPixelOffset(R.dimen.contents_item_width),
                        activity.getResources().getDimensionPixelOffset(R.dimen.contents_item_height)));

                holder.title.setText(objChapterBean.getTitle());
            }
        }
        return view;
    }

    // Filters the items by title, ignoring case
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // itemsChapter is the same list the base adapter displays, so clearing it empties the
        // visible list before it is rebuilt.
        itemsChapter.clear();
        // An empty query restores every item; otherwise a title matches when it contains the query
        // anywhere, e.g. "gen" keeps "Genesis 1".
        if (charText.length() == 0) {
            itemsChapter.addAll(arraylist);
        } else {
            for (ChapterItem objChapterBean : arraylist) {
                if (objChapterBean.getTitle().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    itemsChapter.add(objChapterBean);
                }
            }
        }
        notifyDataSetChanged();
    }
}

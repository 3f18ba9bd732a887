/*
 * Binds sub-chapter items into rows showing only the title, coloured white in night mode and
 * near-black otherwise. The lock image in the layout is hidden on every bind. The caller's list is
 * what the ArrayAdapter base displays; filter rebuilds it from a snapshot taken at construction,
 * keeping the titles that contain the query without regard to case.
 */
package com.example.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.item.ItemChapter;
import com.example.util.BiblePreferences;
import com.pelmefen.biblequiz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BookSubChapterAdapter extends ArrayAdapter<ItemChapter> {

    private final Activity activity;
    private final List<ItemChapter> itemsChapter;
    private final ArrayList<ItemChapter> arraylist;
    private final int row;
    private ItemChapter objChapterBean;
    private final BiblePreferences preferences;
    public BookSubChapterAdapter(Activity act, int resId, List<ItemChapter> arrayList) {
        super(act, resId, arrayList);
        activity = act;
        row = resId;
        itemsChapter = arrayList;
        arraylist = new ArrayList<>();
        this.arraylist.addAll(itemsChapter);
        preferences= BiblePreferences.getInstance();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        ViewHolder holder;
        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(row, null);
            holder = new ViewHolder();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A position at or past the list's size returns the row without binding it.
        if ((itemsChapter == null) || ((position + 1) > itemsChapter.size()))
            return view;


        objChapterBean = itemsChapter.get(position);

        holder.title = view.findViewById(R.id.txt_row_chapter);
        holder.imageLock = (ImageView) view.findViewById(R.id.imageLock);
        // No branch here makes the lock visible, so it stays hidden even on recycled rows.
        holder.imageLock.setVisibility(View.GONE);
        holder.title.setText(objChapterBean.getTitle());


        // The night setting is read per bind, so rows bound after a change pick up the new colour.
        if(preferences.isNightMode()) {
            holder.title.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.title.setTextColor(Color.parseColor("#1C1C1C"));
        }
        return view;
    }

    public class ViewHolder {
        public TextView title;
        public ImageView imageLock;
    }

    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // The shared list is emptied and refilled in place. An empty query restores the whole
        // snapshot, and a null query throws.
        itemsChapter.clear();
        if (charText.length() == 0) {
            itemsChapter.addAll(arraylist);
        }
        else {
            for (ItemChapter wp : arraylist) {
                if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    itemsChapter.add(wp);
                }

            }
        }
        notifyDataSetChanged();
    }
}

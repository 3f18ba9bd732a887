/*
 * Binds chapter items into fixed-height rows showing the title. The text colour depends on each
 * item's mode: mode 1 uses white_light_text and every other mode uses red_light_text. The caller's
 * list is the displayed data, and filter rebuilds it from a snapshot taken at construction,
 * matching titles without regard to case. The preferences singleton is held, but its night setting
 * does not change the outcome of the colour choice.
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
import com.example.util.BiblePreferences;
import com.pelmefen.biblequiz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChapterAdapter extends ArrayAdapter<ChapterItem> {

    private final Activity activity;
    private final List<ChapterItem> itemsChapter;
    private final ArrayList<ChapterItem> arraylist;
    private final int row;
    private ChapterItem objChapterBean;
    BiblePreferences preferences;

    public ChapterAdapter(Activity act, int resId, List<ChapterItem> arrayList) {
        super(act, resId, arrayList);
        activity = act;
        row = resId;
        itemsChapter = arrayList;
        arraylist = new ArrayList<>();
        this.arraylist.addAll(itemsChapter);
        this.preferences = BiblePreferences.getInstance();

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
        holder.title = view.findViewById(R.id.content_item_text);
        // Sets the row's height from the contents_item_width dimension and replaces the inflated
        // layout's params. AbsListView.LayoutParams is the type a list parent expects for its
        // direct children.
        holder.title.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelOffset(R.dimen.contents_item_width)));
        holder.title.setText(objChapterBean.getTitle());

        // The night-mode ternary gives white_light_text in both branches, so mode 1 rows look the
        // same day and night.
        if (objChapterBean.getMode()==1) {
            holder.title.setTextColor(preferences.isNightMode() ? activity.getResources().getColorStateList(R.color.white_light_text) : activity.getResources().getColorStateList(R.color.white_light_text));
        } else {
            holder.title.setTextColor(activity.getResources().getColorStateList(R.color.red_light_text));
        }

        return view;
    }

    public class ViewHolder {
        public TextView title;
    }

    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing before refilling means a query with no match leaves the list empty.
        itemsChapter.clear();
        if (charText.length() == 0) {
            itemsChapter.addAll(arraylist);
        }
        else {
            for (ChapterItem wp : arraylist) {
                if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                    itemsChapter.add(wp);
                }

            }
        }
        notifyDataSetChanged();
    }
}

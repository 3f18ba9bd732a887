/*
 * Binds note chapters into rows that show the title and the note date. Both are white in night
 * mode and near-black otherwise, and night mode is checked on every bind. As in the other
 * filterable adapters, the caller's list is the displayed data and a snapshot taken at
 * construction is what filter draws from, matching on the title without regard to case.
 */
package com.example.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.item.ItemChapter;
import com.example.util.BiblePreferences;
import com.pelmefen.biblequiz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BookNoteAdapter extends ArrayAdapter<ItemChapter> {

	private final Activity activity;
	private final List<ItemChapter> itemsChapter;
	private final ArrayList<ItemChapter> arraylist;
	private final int row;
	private ItemChapter objChapterBean;
	private final BiblePreferences preferences;
	public BookNoteAdapter(Activity act, int resId, List<ItemChapter> arrayList) {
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

		// The holder is reused through the row's tag, but its fields are reassigned below on each
		// bind.
		ViewHolder holder;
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



		holder.title = view.findViewById(R.id.txt_row_chapter);
		holder.date= view.findViewById(R.id.txt_row_date);
		holder.title.setText(objChapterBean.getTitle());
		holder.date.setText(objChapterBean.getNotedate());


        // Night mode is read per bind, so rows bound after a toggle get the new colours without
        // rebuilding the adapter. Both branches set both views, so a recycled row never keeps the
        // old colour.
        if (preferences.isNightMode()) {
            holder.title.setTextColor(Color.parseColor("#ffffff"));
            holder.date.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.title.setTextColor(Color.parseColor("#1C1C1C"));
            holder.date.setTextColor(Color.parseColor("#1C1C1C"));
        }
		return view;
	}

	public class ViewHolder {
		public TextView title,date;

	}

	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
        // The shared list is cleared first, so a query with no match leaves it empty and the list
        // shows no rows.
        itemsChapter.clear();
        if (charText.length() == 0) {
            itemsChapter.addAll(arraylist);
        }
        else {
            for (ItemChapter wp : arraylist) {
                // A chapter whose title is null would throw here.
                if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) {
                	itemsChapter.add(wp);
                }

            }
        }
        notifyDataSetChanged();
    }
}

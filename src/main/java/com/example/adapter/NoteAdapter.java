/*
 * Shows a list of BookMarkItem entries as note rows. Each row has a caption of chapter name,
 * subcategory id and position, a formatted date, and the item's note parsed as HTML. Text style
 * comes from BiblePreferences, read once in the constructor. filter rebuilds the shown list from a
 * snapshot taken at construction, matching on chapter name.
 */
package com.example.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.item.BookMarkItem;
import com.example.util.BiblePreferences;
import com.example.util.DateFormatUtil;
import com.pelmefen.biblequiz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NoteAdapter extends ArrayAdapter<BookMarkItem> {
	private final Activity activity;
	private final int row;
	private final List<BookMarkItem> itemsChapter;
	private BookMarkItem objChapterBean;
	/**
	 * Snapshot of the constructor's list; every filter result is built from it.
	 */
	private final ArrayList<BookMarkItem> arraylist;	
	private final BiblePreferences preferences;
	
	private final Typeface typeface;
	private final int textSizeSp;
	
	private final float lineSpacing;
	
	public NoteAdapter (Activity activity, int resource, List<BookMarkItem> objects) {
		super(activity, resource, objects);
		this.activity = activity;
		this.row = resource;
		this.itemsChapter = objects;
		arraylist = new ArrayList<BookMarkItem>();
		arraylist.addAll(objects);
		
		preferences = BiblePreferences.getInstance();
		preferences.restore();
		textSizeSp = (int) preferences.getTextSize();
		lineSpacing = preferences.getSpacing();
		typeface = preferences.getTypeface();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Inflates a row and caches its child views only when no recycled row is given; a recycled
		// row reuses the ViewHolder in its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(row, null);
			final ViewHolder holder = new ViewHolder();
			holder.text = (TextView) view.findViewById(R.id.bookmark_item_text);
			holder.date = (TextView) view.findViewById(R.id.bookmark_item_time);
			holder.title = (TextView) view.findViewById(R.id.bookmark_item_title);
			view.setTag(holder);
		} else {
			view = convertView;
		}

		// Skips binding when position lies past the end of the current list.
		if (itemsChapter != null	&& (position + 1 <= itemsChapter.size())) {
			final ViewHolder holder = (ViewHolder) view.getTag();
			objChapterBean = itemsChapter.get(position);
			// setup settings for text views.
			setupTextSettings(holder.text);
			setupTextSettings(holder.date);
			setupTextSettings(holder.title);
			// The caption reads like "Name 3 : 16", with the subcategory id first and then the
			// position.
			holder.title.setText(objChapterBean.getChapterName() + " "
					+ String.valueOf(objChapterBean.getSubcategoryId())
					+ " : " + String.valueOf(objChapterBean.getPosition()));
			holder.date.setText(DateFormatUtil.getInstance().getBookmarkTime(objChapterBean.getDate()));
			// The note is HTML; fromHtml turns its tags into styled text.
			holder.text.setText(Html.fromHtml(objChapterBean.getNote()));
		}
		return view;
	}


	/**
	 * Matches case-insensitively on chapter name in the default locale. An empty query restores
	 * all snapshot items in order. A null charText or a null chapter name throws.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		itemsChapter.clear();
		if (charText.length() == 0) {
			itemsChapter.addAll(arraylist);
		}
		else
		{
			for (BookMarkItem wp : arraylist) 
			{
				if (wp.getChapterName().toLowerCase(Locale.getDefault()).contains(charText))
				{
					itemsChapter.add(wp);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Applies the preference typeface and spacing, then sets the size by view id using integer
	 * math. At 16 sp the title gets 20, the date gets 12 and the note gets 16.
	 */
	private void setupTextSettings(final TextView view) {
		// setup text typeface.
		view.setTypeface(typeface);
		// setup line spacing.
		view.setLineSpacing(0.0f, lineSpacing);
		// setup text size.
		switch (view.getId()) {
		case R.id.bookmark_item_title:
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, (textSizeSp * 20) / 16);
			break;
		case R.id.bookmark_item_time:
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, (textSizeSp * 12) / 16);
			break;
		default:
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
			break;
		}

	}

	public class ViewHolder {
		public TextView title, date;
		public TextView text;
	}
}

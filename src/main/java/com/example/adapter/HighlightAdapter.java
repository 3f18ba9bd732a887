/*
 * Shows a list of BookMarkItem entries. Each row has a caption made from the chapter name,
 * subcategory id and position, a formatted date, and the item's HTML title drawn in a
 * MarkerTextView, styled by the item's color code. Typeface, text size and line spacing are read
 * once from BiblePreferences in the constructor and applied on every bind. filter replaces the
 * contents of the list given to the constructor with matches taken from a snapshot.
 */
package com.example.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.item.BookMarkItem;
import com.example.util.BiblePreferences;
import com.example.util.DateFormatUtil;
import com.example.view.MarkerTextView;
import com.pelmefen.biblequiz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HighlightAdapter extends ArrayAdapter<BookMarkItem> {
	private final Activity activity;
	private final int row;
	private final List<BookMarkItem> itemsChapter;
	private BookMarkItem objChapterBean;
	/**
	 * Snapshot of the constructor's list. filter always refills itemsChapter from it, so items
	 * added to itemsChapter later never appear in filter results.
	 */
	private final ArrayList<BookMarkItem> arraylist;	
	private final BiblePreferences preferences;
	
	private final Typeface typeface;
	private final int textSizeSp;
	
	private final float lineSpacing;
	SpannableString text;
	
	public HighlightAdapter (Activity activity, int resource, List<BookMarkItem> objects) {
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
		// A row is inflated and its child views cached in a ViewHolder tag only when there is no
		// recycled view; a recycled row reuses its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(row, null);
			final ViewHolder holder = new ViewHolder();
			holder.text = (MarkerTextView) view.findViewById(R.id.bookmark_item_text);
			holder.date = (TextView) view.findViewById(R.id.bookmark_item_time);
			holder.title = (TextView) view.findViewById(R.id.bookmark_item_title);
			view.setTag(holder);
		} else {
			view = convertView;
		}

		// Binds only when position lies inside the current list, so a position past the end after
		// filter leaves the row as it was.
		if (itemsChapter != null	&& (position + 1 <= itemsChapter.size())) {
			final ViewHolder holder = (ViewHolder) view.getTag();
			objChapterBean = itemsChapter.get(position);
			// setup settings for text views.
			setupTextSettings(holder.text);
			setupTextSettings(holder.date);
			setupTextSettings(holder.title);
			holder.title.setText(objChapterBean.getChapterName() + " "
					+ String.valueOf(objChapterBean.getSubcategoryId())
					+ " : " + String.valueOf(objChapterBean.getPosition()));
			holder.date.setText(DateFormatUtil.getInstance().getBookmarkTime(objChapterBean.getDate()));
			text = new SpannableString(Html.fromHtml(objChapterBean.getTitle()));
			// Clears the marker left by the previous item on a recycled row; code 8 and unknown
			// codes rely on this to show no color.
			holder.text.setup(0, 0.0f, 0.0f, 0);
	        text.setSpan(new BackgroundColorSpan(0x00FFFFFF), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	        // Measures an empty range, so the first-line offset passed to setup below is 0.
	        float offset = holder.text.getPaint().measureText(text, 0, 0);
	        
			// Code 8 underlines the whole title. Codes 1 to 7 set a rainbow marker color with line
			// height textSizeSp * lineSpacing (16 * 1.5 = 24). Any other code keeps the cleared
			// marker.
			switch (objChapterBean.getColor()) {
			case 8:
				text.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				break;
			case 1:
				holder.text.setup(activity.getResources().getColor(R.color.rainbow_violet), offset, textSizeSp * lineSpacing, 0);
				break;
			case 2:
				holder.text.setup(activity.getResources().getColor(R.color.rainbow_indigo), offset, textSizeSp * lineSpacing, 0);
				break;
			case 3:
				holder.text.setup(activity.getResources().getColor(R.color.rainbow_blue), offset, textSizeSp * lineSpacing, 0);
				break;
			case 4:
				holder.text.setup(activity.getResources().getColor(R.color.rainbow_green), offset, textSizeSp * lineSpacing, 0);
				break;
			case 5:
				holder.text.setup(activity.getResources().getColor(R.color.rainbow_yellow), offset, textSizeSp * lineSpacing, 0);
				break;
			case 6:
				holder.text.setup(activity.getResources().getColor(R.color.rainbow_orange), offset, textSizeSp * lineSpacing, 0);
				break;
			case 7:
				holder.text.setup(activity.getResources().getColor(R.color.rainbow_red), offset, textSizeSp * lineSpacing, 0);
				break;
			default:
				break;
			}
			holder.text.setText(text);
		}
		return view;
	}


	/**
	 * Matches case-insensitively in the default locale, on chapter name only. An empty query
	 * restores every snapshot item in order. A null charText or a null chapter name throws.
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
	 * Runs on every bind and picks the size by view id using integer math. At 18 sp the title gets
	 * 22 sp (360/16), the date gets 13 sp (216/16), and any other view gets 18 sp.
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

	/**
	 * Cached child views of one row, stored as the row's tag.
	 */
	public class ViewHolder {
		public TextView title, date;
		public MarkerTextView text;
	}
}

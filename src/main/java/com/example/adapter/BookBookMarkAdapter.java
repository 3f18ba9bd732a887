/*
 * Reuses the note list's row building, then fills the row's date field with the item's bookmark
 * date, kept on the item as text, so each bookmark shows when it was set.
 */
package com.example.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.item.ItemChapter;
import com.pelmefen.biblequiz.R;

import java.util.List;

/**
 * Bookmark list adapter: the note list's rows and filter, showing the bookmark date.
 */
public class BookBookMarkAdapter extends BookNoteAdapter {

	public BookBookMarkAdapter(Activity act, int resId, List<ItemChapter> arrayList) {
		super(act, resId, arrayList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent builds the row first. The date set next replaces whatever it put in that
		// field.
		View view = super.getView(position, convertView, parent);
		((TextView) view.findViewById(R.id.txt_row_date)).setText(getItem(position).getBookmarkdate());
		return view;
	}
}

/*
 * Shows ChapterSubChapterResult items as checkable rows. Each row is a CheckedTextView labelled
 * with the title and the sub-chapter joined by a space.
 */
package com.example.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.example.item.ChapterSubChapterResult;
import com.pelmefen.biblequiz.R;

import java.util.List;

public class ReadingPlanAdapter extends ArrayAdapter<ChapterSubChapterResult> {
	private final Activity activity;
	private final int row;
	private final List<ChapterSubChapterResult> itemsChapter;
	private ChapterSubChapterResult objChapterBean;

	public ReadingPlanAdapter (Activity activity, int resource, List<ChapterSubChapterResult> objects) {
		super(activity, resource, objects);
		this.activity = activity;
		this.row = resource;
		this.itemsChapter = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// A row is inflated only when there is nothing to recycle; its CheckedTextView is cached
		// in a ViewHolder tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(row, null);
			final ViewHolder holder = new ViewHolder();
			holder.title = (CheckedTextView) view.findViewById(R.id.checkBox_Chapter);
			view.setTag(holder);
		} else {
			view = convertView;
		}

		// Binding is skipped for any position past the end of the list.
		if (itemsChapter != null	&& (position + 1 <= itemsChapter.size())) {
			final ViewHolder holder = (ViewHolder) view.getTag();
			objChapterBean = itemsChapter.get(position);
			// Sets 20 pixels of padding on every side, again on each bind.
			holder.title.setPadding(20, 20, 20, 20);
			// For example, title "Name" with sub-chapter 3 gives the label "Name 3".
			holder.title.setText(objChapterBean.getTitle()+" "+objChapterBean.getSubChapter());
		}
		return view;
	}

	public class ViewHolder {
		public CheckedTextView title;
	}
}

/*
 * Feeds a spinner with drawable resource ids. The closed spinner and each dropdown row show the
 * image whose id is at that position in the array.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.example.util.BiblePreferences;
import com.pelmefen.biblequiz.R;

public class HighlightSpinnerAdapter extends ArrayAdapter<Integer>
{
	/**
	 * Entries must be drawable resource ids, because each is passed to setImageResource.
	 */
	private Integer[] myObjs;
	private final BiblePreferences prefs;

	public static HighlightSpinnerAdapter getModeAdapter(final Context context,final boolean isNight,final Integer[] objects) {
		return new HighlightSpinnerAdapter(context, R.layout.highlight_spinner_item_layout,objects);
	}

	public HighlightSpinnerAdapter(Context context, int r, Integer [] objs)
	{
		super(context, r, objs);
		myObjs = objs;
		prefs = BiblePreferences.getInstance();
	}

	/**
	 * Count and items come from this array, so the spinner sees exactly its length and entries.
	 */
	@Override
	public int getCount()
	{
		return myObjs.length;
	}

	@Override
	public Integer getItem(int i)
	{
		return myObjs[i];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Inflates a new row on every call without using convertView, then sets the image from the id
	 * at position.
	 */
	@Override
	public View getView(final int position,final View convertView,final ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		prefs.restore();
		prefs.isNightMode();

		final View row = inflater.inflate(R.layout.highlight_spinner_item_layout, parent, false);
		final ImageView text = (ImageView)row.findViewById(R.id.highlight_spinner_text1);
		text.setImageResource(myObjs[position]);
		return row;
	}

	/**
	 * Works the same as getView, but uses the dropdown row layout and its own image view id.
	 */
	@Override
	public View getDropDownView(int position,final View convertView,final ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		prefs.restore();
		prefs.isNightMode();

		final View row = inflater.inflate(R.layout.highlight_spinner_row_layout, parent,false);
		final ImageView text = (ImageView)row.findViewById(R.id.highlight_spinner_row_text1);
		text.setImageResource(myObjs[position]);
		return row;
	}
}

package com.example.adapter;

import android.content.Context;
import android.database.Cursor;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;

import com.example.util.BiblePreferences;
import com.example.util.SettingsTextUtil;
import com.example.view.MarkerTextView;
import com.pelmefen.biblequiz.R;

import java.util.Set;

/**
 * Shows verses from startPosition onward. Each row has a verse number, bookmark and note icons, a
 * highlight style and a selection background.
 */
public class MainItemAdapter extends SimpleCursorAdapter {
	private final BiblePreferences preferences = BiblePreferences.getInstance();
	private final Context context;
	private final int layout;
	private final LayoutInflater inflater;
	private int startPosition;
	private int textSizeSp;
	private float lineSpacing;
	private final int leftMargin;
	private final Set<Integer> selectedSet;
	private final Set<Integer> headSet;
	private final Typeface typeface;

	public Integer menuItem;

	private final View.OnClickListener listener;

	public MainItemAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags, Set<Integer> selectedSet, Set<Integer> headSet, Fragment listener) {
		super(context, layout, c, from, to, flags);
		preferences.restore();
		this.context = context;
		this.layout = layout;
		this.inflater = LayoutInflater.from(context);
		this.startPosition = 0;
		this.textSizeSp = context.getResources().getInteger(R.integer.def_font_size);
		// The spacing resource is stored in percent, so 150 becomes 1.5f. Both defaults are
		// replaced by the saved preferences below.
		this.lineSpacing = context.getResources().getInteger(R.integer.def_font_spacing) / 100.0f;
		this.leftMargin = 0;
		this.selectedSet = selectedSet;
		this.headSet = headSet;
		this.listener = (View.OnClickListener) listener;

		// get saved preferences.
		typeface = preferences.getTypeface();
		textSizeSp = (int) preferences.getTextSize();
		lineSpacing = preferences.getSpacing();
	}

	/**
	 * getCount() subtracts this value and bindView() adds it back. A value above the cursor's row
	 * count makes getCount() negative.
	 */
	public void setStartPosition(int position) {
		startPosition = position;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(layout, null);
	}
	
	@Override
	public int getCount() {
		// With 10 cursor rows and startPosition 3, seven rows are shown. A NullPointerException
		// here yields an empty list.
		try {
			return super.getCount() - startPosition;
		}
		catch (NullPointerException exc) {
			return 0;
		}
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Maps list row 0 to cursor row startPosition. This must happen before super.bindView so
		// the bound columns come from the shifted row.
		cursor.moveToPosition(startPosition + cursor.getPosition());
		super.bindView(view, context, cursor);
		TextView textView1 = (TextView) view.findViewById(R.id.item_text1);
		MarkerTextView textView2 = (MarkerTextView) view.findViewById(R.id.item_text2);

		setupTextSettings(textView2);

		ImageView bookmark;
		ImageView note;

		bookmark = (ImageView) view.findViewById(R.id.text_item_bookmark);
		note = (ImageView) view.findViewById(R.id.text_item_note);

		// zero left margin. will be adjusted for the first line of text after text setting.
		textView2.setup(0, 0.0f, 0.0f, 0);

		int textColumnIndex = cursor.getColumnIndexOrThrow("text");
		int positionColumnIndex = cursor.getColumnIndexOrThrow("position");

		final Button menuItemButtn = (Button) view.findViewById(R.id.text_item_menu_button);
		menuItemButtn.setOnClickListener(listener);
		
		int position = cursor.getInt(cursor.getColumnIndexOrThrow("position"));
		int color = cursor.getInt(cursor.getColumnIndexOrThrow("highlight"));

		// set visibility for bookmark icon.
		if (cursor.isNull(cursor.getColumnIndexOrThrow("bookmark"))) {
			bookmark.setVisibility(View.INVISIBLE);
		} else {
			bookmark.setVisibility(View.VISIBLE);
		}
		// set visibility for note icon.
		if (cursor.isNull(cursor.getColumnIndexOrThrow("note"))) {
			note.setVisibility(View.INVISIBLE);
		} else {
			note.setVisibility(View.VISIBLE);
		}

		// When both icons are visible, a 5 pixel top margin separates the note icon from the
		// bookmark icon. Otherwise it is set back to 0, as a reused row may still carry it.
		if (note.getVisibility() == View.VISIBLE && bookmark.getVisibility() == View.VISIBLE){
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)note.getLayoutParams();
			lp.setMargins(0, 5, 0, 0);
			note.setLayoutParams(lp);
		} else {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)note.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			note.setLayoutParams(lp);
		}

		// get text of current verse with modified characters via preferences.
		SpannableString txt = new SpannableString(new StringBuilder()
				.append(SettingsTextUtil.getInstance().prepareText(preferences, cursor.getString(textColumnIndex)))
				.append(cursor.getPosition() == cursor.getCount() - 1 ? "<br>" : "").toString());

		// On the last cursor row the text gets a trailing <br>, which adds an empty line after the
		// final verse.
		final SpannableString verseNum;
		// set verse position variable.
		String bibleId;
		if (preferences.isNightMode()) {
			bibleId = "<b><font color='#FFBFBFBF'>" + position + "</font></b>";
			verseNum = new SpannableString(Html.fromHtml(bibleId + "  " + txt));
		} else {
			bibleId = "<b><font color='#bf360c'>" + position + "</font></b>";
			verseNum = new SpannableString(Html.fromHtml(bibleId + "  " + txt));
		}
	
		textView1.setText(cursor.getString(positionColumnIndex));
		// set verse number length.
		int verseNumLen = String.valueOf(position).length() + 1;
		
		verseNum.setSpan(new BackgroundColorSpan(0x00FFFFFF), 0, verseNum.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		
		// if this is the first verse do not shift first line of
		// text for padding from left side (where verse position no is).
		// else shift it by width of verse number.
		float offset;
		// Verse 1 starts its marker at leftMargin. Other verses shift it by the measured width of
		// the number prefix, so the marker begins after the number.
		if (position == 1) {
			offset = leftMargin;
		} else {
			offset = textView2.getPaint().measureText(verseNum, 0, verseNumLen);
		}		
		// apply selected text highlighting style (underline or colored background).
		switch (color) {
		case 8:
			verseNum.setSpan(new UnderlineSpan(), verseNumLen, verseNum.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			break;
		case 1:
			textView2.setup(context.getResources().getColor(R.color.rainbow_violet), offset, textSizeSp * lineSpacing, 0);
			break;
		case 2:
			textView2.setup(context.getResources().getColor(R.color.rainbow_indigo), offset, textSizeSp * lineSpacing, 0);
			break;
		case 3:
			textView2.setup(context.getResources().getColor(R.color.rainbow_blue), offset, textSizeSp * lineSpacing, 0);
			break;
		case 4:
			textView2.setup(context.getResources().getColor(R.color.rainbow_green), offset, textSizeSp * lineSpacing, 0);
			break;
		case 5:
			textView2.setup(context.getResources().getColor(R.color.rainbow_yellow), offset, textSizeSp * lineSpacing, 0);
			break;
		case 6:
			textView2.setup(context.getResources().getColor(R.color.rainbow_orange), offset, textSizeSp * lineSpacing, 0);
			break;
		case 7:
			textView2.setup(context.getResources().getColor(R.color.rainbow_red), offset, textSizeSp * lineSpacing, 0);
			break;
		default:
			break;
		}
		// if there are selected items - highlight them.
		if (!selectedSet.isEmpty())	{
			// selectedSet holds verse numbers from the position column, not list row indices.
			int selectedVersePosition = 0;
			// find the position of the preceding head item relative to the start position.
			if (!headSet.isEmpty()) {
				for (final Integer integer : headSet) {
					if (integer < position) {
						selectedVersePosition = integer - startPosition;
					}
				}
			}
			// if this specific item is selected highlight its text background.
			if (selectedSet.contains(position))
				verseNum.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.selected_item_text_n)), verseNumLen, verseNum.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		// set resulting text to text view item.
		textView2.setText(verseNum);

	}

	// setup text settings. including: 1) typeface 2) text size 3) line spacing.
	private void setupTextSettings(MarkerTextView view) {
		// setup text typeface.
		view.setTypeface(typeface);
		// setup text size. use preferred size.
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		// setup line space.
		view.setLineSpacing(0.0f, lineSpacing);
	}

}

/*
 * Binds search result rows from a cursor. Each row shows a bold caption of chapter name, chapter
 * number and verse position, then a line break and the verse text. Preference text changes are
 * applied, and each search word is made bold. The verse _id is stored as the text view's tag.
 */
package com.example.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.example.db.DataBaseHelper;
import com.example.util.AppUtils;
import com.example.util.BiblePreferences;
import com.example.util.SettingsTextUtil;

import java.util.Map;

public class SearchItemAdapter extends SimpleCursorAdapter {	
	private final BiblePreferences preferences = BiblePreferences.getInstance();
	private final int chapterSizeSp = 64;
	/**
	 * Maps chapter_id to a display name; an id missing from the map gives an empty name in the
	 * caption.
	 */
	private final Map<Integer, String> mChapterNameMap;
	private final int layout;
	private final int text1ID;
	private final LayoutInflater inflater;
	private String searchText;
	private String[] words;
	DataBaseHelper dbHelper;
	
	private final Typeface typeface;
	private final int textSizeSp;
	private final float lineSpacing;
	
	private void setupTextSettings(final TextView view) {
		// setup text typeface.
		view.setTypeface(typeface);
		// setup text size. use preferred size.
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
		// setup line spacing.
		view.setLineSpacing(0.0f, lineSpacing);
	}	

	public SearchItemAdapter(Context context, Map<Integer, String> chapterNameMap, int layout, Cursor c, String[] from,
			int[] to, int flags, String searchText) {
		super(context, layout, c, from, to, flags);
		preferences.restore();
		
		mChapterNameMap = chapterNameMap;
		// Only the first target view id is styled and rewritten here, so to must have at least one
		// entry.
		text1ID = to[0];
		this.layout = layout;
		inflater = LayoutInflater.from(context);
		this.searchText = searchText;
		// Splits on single spaces, so two spaces in a row produce an empty string in words.
		// searchText must be non-null.
		words = searchText.split(" ");
		dbHelper = new DataBaseHelper(context);
		
		typeface = preferences.getTypeface();
		textSizeSp = (int)preferences.getTextSize();
		lineSpacing = preferences.getSpacing();
	}

	/**
	 * Changes the words that are bolded on later binds. Rows already on screen are not redrawn by
	 * this call.
	 */
	public void setSearchText(String searchText, boolean wholePhrase) {
		this.searchText = searchText;
		// use the whole text as one phrase or split it into separate words.
		words = (wholePhrase) ? new String[] {searchText} : searchText.split(" ");
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(layout, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// super binds the from/to columns first; text1's text is then replaced by the row built
		// below.
		super.bindView(view, context, cursor);
		// request garbage collection.
		System.gc();
		TextView text1 = (TextView) view.findViewById(text1ID);
		setupTextSettings(text1);
		int chapter_id = cursor.getInt(cursor.getColumnIndexOrThrow("chapter_id"));
		String chapterName = (mChapterNameMap.containsKey(chapter_id)) 
				? mChapterNameMap.get(chapter_id) : "";
		int chapter_num = cursor.getInt(cursor.getColumnIndexOrThrow("chapter_num"));
		int verseNum = cursor.getInt(cursor.getColumnIndexOrThrow("position"));
		// build chapter caption followed by verse text.
		String row = "<b>" + chapterName + " " + chapter_num + ":" + verseNum + "</b>";
		// Chapter name "Name", chapter_num 3 and position 16 give the caption "Name 3:16" in bold,
		// followed by a break.
		row += "<br>";
		row += cursor.getString(cursor.getColumnIndexOrThrow("text"));
		// apply preference settings to text.
        SpannableString content = new SpannableString(Html.fromHtml(SettingsTextUtil.getInstance().prepareText(preferences, row)));
        // paint found words as bold.
		for (String word : words) {
			// Each word is bolded on the result of the word before it, so every search word ends
			// up bold.
			content = AppUtils.replaceOnBoldSp(content, word);
		}

		text1.setText(content);
		// set corresponding verse id.
		text1.setTag(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
	}
}

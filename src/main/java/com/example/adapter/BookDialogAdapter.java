/*
 * Binds a cursor of verses to the dialog's rows. The base adapter maps the columns first, then the
 * second text view is restyled from the shared preferences. Its text is rebuilt as a bold, colored
 * verse number followed by the verse text. Preferences are restored once, when the adapter is
 * made, and are read again on every bind.
 */
package com.example.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.example.util.BiblePreferences;
import com.example.view.MarkerTextView;
import com.pelmefen.biblequiz.R;

/**
 * Verses of the verse dialog: number and text in the preferred typeface, size and spacing, with no
 * selection or highlight (the row's bookmark and note icons stay hidden as laid out).
 */
public class BookDialogAdapter extends SimpleCursorAdapter {
	private final BiblePreferences preferences = BiblePreferences.getInstance();

	public BookDialogAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
		// Loads the saved values before any row is bound.
		preferences.restore();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		MarkerTextView textView2 = (MarkerTextView) view.findViewById(R.id.item_text2);
		textView2.setTypeface(preferences.getTypeface());
		// The size is cut to whole sp, so 17.5 becomes 17.
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) preferences.getTextSize());
		textView2.setLineSpacing(0.0f, preferences.getSpacing());
		String color = preferences.isNightMode() ? "#FFBFBFBF" : "#bf360c";
		// The cursor must have "position" and "text" columns, or getColumnIndexOrThrow throws. The
		// verse text goes into the HTML unchanged, so any markup it holds is rendered.
		textView2.setText(Html.fromHtml("<b><font color='" + color + "'>"
				+ cursor.getInt(cursor.getColumnIndexOrThrow("position")) + "</font></b>  "
				+ cursor.getString(cursor.getColumnIndexOrThrow("text"))));
	}
}

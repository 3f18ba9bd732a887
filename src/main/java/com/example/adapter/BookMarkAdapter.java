/*
 * Binds bookmark items into list rows and styles them with settings from the preferences
 * singleton. Each row shows a title built from the chapter name, subcategory id and position, a
 * formatted date, and text rendered from HTML. The typeface, line spacing and text size are read
 * once in the constructor and kept in final fields, so changing a preference only shows after a
 * new adapter is built. The adapter keeps two lists: the caller's list, which the ArrayAdapter
 * base displays and filter rewrites in place, and a private snapshot taken at construction that
 * filter copies from.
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

public class BookMarkAdapter extends ArrayAdapter<BookMarkItem> {

    private final Activity activity;
    /**
     * The caller's list, shared with the ArrayAdapter base. filter clears and refills this same
     * object, so the caller's reference sees the filtered contents too.
     */
    private final List<BookMarkItem> itemsChapter;
    /**
     * Copy of every item present at construction. Items added to the shared list afterwards are
     * not in it, so the next filter call leaves them out.
     */
    private final ArrayList<BookMarkItem> arraylist;
    private final int row;
    private BookMarkItem objChapterBean;
    private final BiblePreferences preferences;
    private final float lineSpacing;
    private final Typeface typeface;
    private final int textSizeSp;

    public BookMarkAdapter(Activity act, int resId, List<BookMarkItem> arrayList) {
        super(act, resId, arrayList);
        activity = act;
        row = resId;
        itemsChapter = arrayList;
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(itemsChapter);
        preferences = BiblePreferences.getInstance();
        preferences.restore();
        // The cast truncates the size to an int, so the ratios in setupTextSettings use integer
        // arithmetic.
        textSizeSp = (int) preferences.getTextSize();
        lineSpacing = preferences.getSpacing();
        typeface = preferences.getTypeface();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag; only a newly inflated row gets
        // a new holder.
        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(row, null);
            holder = new ViewHolder();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A position at or past the list's size returns the row without binding it.
        if ((itemsChapter == null) || ((position + 1) > itemsChapter.size()))
            return view;


        objChapterBean = itemsChapter.get(position);

        // The views are looked up again on every bind, so the holder saves no lookups; it only
        // rides along as the tag.
        holder.text = view.findViewById(R.id.bookmark_item_text);
        holder.date = view.findViewById(R.id.bookmark_item_time);
        holder.title = view.findViewById(R.id.bookmark_item_title);
        setupTextSettings(holder.text);
        setupTextSettings(holder.date);
        setupTextSettings(holder.title);
        // For example, chapter name "X", subcategory 3 and position 16 give "X 3 : 16".
        holder.title.setText(objChapterBean.getChapterName() + " " + objChapterBean.getSubcategoryId() + " : " + objChapterBean.getPosition());
        holder.date.setText(DateFormatUtil.getInstance().getBookmarkTime(objChapterBean.getDate()));
        holder.text.setText(Html.fromHtml(objChapterBean.getTitle()));

        return view;
    }

    public class ViewHolder {
        public TextView title;
        public TextView date;
        public TextView text;
    }

    // Filter Class
    public void filter(String charText) {
        // Matching ignores case under the default locale and checks the chapter name only. An
        // empty query restores every item from the snapshot, and a null query throws.
        charText = charText.toLowerCase(Locale.getDefault());
        itemsChapter.clear();
        if (charText.length() == 0) {
            itemsChapter.addAll(arraylist);
        } else {
            for (BookMarkItem wp : arraylist) {
                if (wp.getChapterName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    itemsChapter.add(wp);
                }

            }
        }
        notifyDataSetChanged();
    }

    /**
     * Line spacing is applied as a multiplier with no extra spacing added. The title gets 20/16
     * and the time gets 12/16 of the base size, using int division. With a base of 18, the title
     * gets 360/16 = 22 sp and the time gets 216/16 = 13 sp.
     */
    private void setupTextSettings(TextView view) {
        view.setTypeface(typeface);
        view.setLineSpacing(0, lineSpacing);
        switch (view.getId()) {
            case R.id.bookmark_item_title:
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp * 20 / 16);
                break;
            case R.id.bookmark_item_time:
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp * 12 / 16);
                break;
            default:
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                break;
        }
    }
}

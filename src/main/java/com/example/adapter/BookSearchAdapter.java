package com.example.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.item.ItemChapter;
import com.example.util.BiblePreferences;
import com.example.util.IndexWrapper;
import com.example.util.PaidUtil;
import com.example.util.WholeWordIndexFinder;
import com.pelmefen.biblequiz.R;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Search result adapter. Search is the query behind both the hit count and the highlight.
 */
public class BookSearchAdapter extends ArrayAdapter<ItemChapter> {

	private final Activity activity;
	private final List<ItemChapter> itemsChapter;
	private final int row;
	private ItemChapter objChapterBean;
	String Search;
	public BookSearchAdapter(Activity act, int resId, List<ItemChapter> arrayList,String search) {
		super(act, resId, arrayList);
		activity = act;
		row = resId;
		itemsChapter = arrayList;
		Search=search;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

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
		holder.title = view.findViewById(R.id.txt_search_title);
		holder.content = view.findViewById(R.id.txt_search_content);
		holder.imageLock = (ImageView) view.findViewById(R.id.imageLock);
		// The HTML is reduced to plain text first, so markup is neither counted nor highlighted.
		String content = Html.fromHtml(objChapterBean.getContent()).toString();
		// idx holds whole-word hits; its size is the count in the title, and the first hit is
		// where the excerpt starts.
		List<IndexWrapper> idx = new WholeWordIndexFinder(content).findIndexesForKeyword(Search);
		// The query is matched literally, ignoring case. Every match keeps its own text, wrapped in
		// red font tags.
		Pattern p = Pattern.compile(Pattern.quote(Search), Pattern.CASE_INSENSITIVE);
		// Shows up to 250 characters of the plain text from the first hit's offset, then marks them.
		// For example, a start of 40 in a 1000-character string shows 40 to 290; a start near the
		// end shows the rest. A page found only by part of a word shows its start.
		int start = idx.isEmpty() ? 0 : idx.get(0).getStart();
		String s = content.substring(start, Math.min(start + 250, content.length()));
		holder.content.setText(Html.fromHtml(p.matcher(s).replaceAll("<font color=\"red\">$0</font>")));

        holder.title.setText(objChapterBean.getTitle()+" ("+idx.size()+")");

        // When getisSubChapter is not "0" the paid check uses that value; otherwise it uses the
        // chapter's own id.
        if(PaidUtil.isChapterIsPaid(objChapterBean.getisSubChapter().equals("0")?objChapterBean.getId():objChapterBean.getisSubChapter())) {
           if(BiblePreferences.getInstance().isBookPurchased())
               holder.imageLock.setVisibility(View.GONE);
           else
               holder.imageLock.setVisibility(View.VISIBLE);
        }else
            holder.imageLock.setVisibility(View.GONE);
		return view;
	}

	public class ViewHolder {
		public TextView title,content;
        public ImageView imageLock;
	}

}

/*
 * Lists the chapters of one book in the Chapter tab and reports a tap to the host activity. The
 * book id travels in the fragment's arguments, and onAttach keeps the host as the listener.
 * onCreateView loads the rows from the database into a list that both the adapter and the click
 * handler use. getItems and onItemPressed are the two steps a subclass overrides to show and
 * report other rows.
 */
package com.example.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.example.adapter.SubChapterAdapter;
import com.example.contentinterface.ContentListener;
import com.example.db.DataBaseHelper;
import com.example.item.ChapterItem;
import com.example.util.BiblePreferences;
import com.pelmefen.biblequiz.R;

import java.util.ArrayList;

/**
 * The Chapter tab: the chapters of the chosen Bible book. A tap reports the book and chapter.
 */
public class SubChapterFragment extends Fragment {

    /**
     * Argument key of the book id. SubSubChapterFragment stores its book id under the same key.
     */
    protected static final String bundleCategoryId = "ID";
    ContentListener buttonListener;
    ArrayList<ChapterItem> arrayListChapter;

    /**
     * Create instances only through this method. getItems reads the id from the arguments, which
     * exist only when set here, and the system keeps them when it recreates the fragment.
     */
    public static SubChapterFragment newInstance(int chapterId) {
        SubChapterFragment frag = new SubChapterFragment();
        Bundle args = new Bundle();
        args.putInt(bundleCategoryId, chapterId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ContentListener, or this cast throws
        // ClassCastException.
        buttonListener = (ContentListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BiblePreferences preferences = BiblePreferences.getInstance();
        // Restores the saved values so that the night-mode choice below is current.
        preferences.restore();
        View view = inflater.inflate(preferences.isNightMode() ? R.layout.fragment_chapter_content_n : R.layout.fragment_chapter_content, container, false);
        ListView grid = (ListView) view.findViewById(R.id.gridview);
        // The same list goes to the adapter and to the click handler, so a clicked position names
        // the row that was shown.
        arrayListChapter = getItems(new DataBaseHelper(getActivity()));
        grid.setAdapter(new SubChapterAdapter(getActivity(), R.layout.content_chapter_item_layout_n, arrayListChapter));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                onItemPressed(arrayListChapter.get(position), position);
            }
        });
        return view;
    }

    protected ArrayList<ChapterItem> getItems(DataBaseHelper dbHelper) {
        return dbHelper.getSubChapter(getArguments().getInt(bundleCategoryId));
    }

    protected void onItemPressed(ChapterItem item, int position) {
        // Reports the tapped row's id and number. The list position is not used here.
        buttonListener.onChapterPressed(item.getId(), item.getNum());
    }
}

/*
 * Shows the chapter list read from the database in a ListView and scrolls it to the chapter whose
 * id was passed in, using the night or day layout according to the saved preferences. Tapping a
 * row sends that chapter's id and title to the host activity through ContentListener. The fragment
 * must be created through newInstance so the id is in its arguments, and the host must implement
 * ContentListener, which onAttach checks.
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

import com.example.adapter.ChapterAdapter;
import com.example.contentinterface.ContentListener;
import com.example.db.DataBaseHelper;
import com.example.item.ChapterItem;
import com.example.util.BiblePreferences;
import com.pelmefen.biblequiz.R;

import java.util.ArrayList;

public class ChapterFragment extends Fragment {

    private static final String bundleCategoryId = "ID";
    int category_id;
    DataBaseHelper dbHelper;
    ListView grid;
    ContentListener buttonListener;
    ArrayList<ChapterItem> arrayListChapter;
    ArrayList<Integer> chapterIds;
    ChapterItem objBean;
    ChapterAdapter adapter;
    protected BiblePreferences preferences;

    /**
     * Stores the category id under the "ID" key in the arguments bundle so onCreateView can read
     * it back.
     */
    public static ChapterFragment newInstance(int categoryId) {
        ChapterFragment frag = new ChapterFragment();
        Bundle args = new Bundle();
        args.putInt(bundleCategoryId, categoryId);
        frag.setArguments(args);
        return frag;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time with a clearer message when the host does not implement
        // ContentListener, because item clicks call it without a null check.
        try {
            buttonListener = (ContentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onButtonPressed");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        preferences = BiblePreferences.getInstance();
        // Restores the saved values before the night-mode flag is read to pick a layout.
        preferences.restore();
        int res ;
        if (preferences.isNightMode()) {
            res = R.layout.fragment_chapter_content_n;
        } else {
            res = R.layout.fragment_chapter_content;
        }
        View view = inflater.inflate(res, container, false);
        // Relies on newInstance having set the arguments; without them getArguments() returns null
        // and this line throws.
        category_id = getArguments().getInt(bundleCategoryId);
        chapterIds = new ArrayList<Integer>();
        int itemRes;
        grid = (ListView) view.findViewById(R.id.gridview);

        dbHelper = new DataBaseHelper(getActivity());
        // The adapter and the click handler share this list, so a row position indexes straight
        // into it.
        arrayListChapter = dbHelper.getChapter();

        if (preferences.isNightMode()) {
            itemRes = R.layout.content_chapter_item_layout_n;
        } else {
            itemRes = R.layout.content_chapter_item_layout_n;
        }
        adapter = new ChapterAdapter(getActivity(),
                itemRes, arrayListChapter);
        grid.setAdapter(adapter);

        // scroll to the current chapter once the list has been laid out
        grid.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Picks the row whose chapter id equals category_id; for example, ids [5, 7, 9]
                // with category_id 7 select position 1.
                grid.setSelection(getItemPos(category_id));
            }
        }, 100);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v,
                                    int position, long arg3) {
                // position is a row index in arrayListChapter because the adapter was built over
                // that same list.
                objBean = arrayListChapter.get(position);
                buttonListener.onBookPressed(objBean.getId(),
                        objBean.getTitle());
            }
        });

        return view;
    }

    /**
     * Builds the ids in the same order as arrayListChapter, so the index found is the row
     * position; indexOf returns -1 when no chapter has that id.
     */
    private int getItemPos(int categoryId) {
        for (int i = 0; i < arrayListChapter.size(); i++){
            chapterIds.add(arrayListChapter.get(i).getId());
        }
        return chapterIds.indexOf(categoryId);
    }
}

/*
 * Shows the verses of one chapter by overriding the two hooks of the Chapter tab. It loads rows
 * for a book id and chapter number, and it reports a tap together with the row's place in the
 * list.
 */
package com.example.fragment;

import android.os.Bundle;

import com.example.db.DataBaseHelper;
import com.example.item.ChapterItem;

import java.util.ArrayList;

/**
 * The Verse tab: the verses of the chosen chapter. A tap reports the verse's 0-based place.
 */
public class SubSubChapterFragment extends SubChapterFragment {

    /**
     * Key of the chapter number, stored next to the parent's book-id key.
     */
    private static final String bundleSubChapterId = "SUB_ID";

    public static SubSubChapterFragment newInstance(int chapterId, int subChapterId) {
        SubSubChapterFragment frag = new SubSubChapterFragment();
        Bundle args = new Bundle();
        args.putInt(bundleCategoryId, chapterId);
        args.putInt(bundleSubChapterId, subChapterId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected ArrayList<ChapterItem> getItems(DataBaseHelper dbHelper) {
        return dbHelper.getSubSubChapter(getArguments().getInt(bundleCategoryId), getArguments().getInt(bundleSubChapterId));
    }

    @Override
    protected void onItemPressed(ChapterItem item, int position) {
        // The list position is sent as the rank, so the first verse is 0.
        buttonListener.onVersePressed(item.getId(), item.getNum(), position);
    }
}

/*
 * Implemented by the activity that hosts the navigator tabs, which cast it when attached.
 */
package com.example.contentinterface;

/**
 * Lets the navigator tabs tell their activity which book, chapter or verse was picked.
 */
public interface ContentListener {

    void onBookPressed(int id, String title);

    void onChapterPressed(int id, int subChapterId);

    /**
     * rank is the tapped row's 0-based place in the verse list.
     */
    void onVersePressed(int id, int subChapterId, int rank);
}

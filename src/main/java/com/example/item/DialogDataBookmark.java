/*
 * Immutable record of where a verse action started. It is built with the selection but keeps only
 * three ints, so the set cannot be read back from it.
 */
package com.example.item;

import java.util.TreeSet;

/**
 * Names the page a verse action comes from: book id, chapter number and the id of the page
 * fragment that made the selection (the selection itself is read where it is made).
 */
public class DialogDataBookmark {

    /**
     * All three values are fixed at construction.
     */
    private final int chapter, subChapter, unicId;

    public DialogDataBookmark(TreeSet<Integer> selectedSet, int chapter, int subChapter, int unicId) {
        this.chapter = chapter;
        this.subChapter = subChapter;
        this.unicId = unicId;
    }

    public int getChapter() {
        return chapter;
    }

    public int getSubChapter() {
        return subChapter;
    }

    public int getUnicId() {
        return unicId;
    }
}

/*
 * Immutable chapter result. Its fields are public and final, so they can be read directly as well
 * as through the getters.
 */
package com.example.item;

/**
 * A Bible chapter: book id, chapter number and book title. The third value is kept as the caller
 * passes it: the book id again, or the reading-plan mark.
 */
public class ChapterSubChapterResult {

    /**
     * value has no getter and is read straight from the field.
     */
    public final int chapter, subChapter, value;
    public final String title;

    public ChapterSubChapterResult(int chapter, int subChapter, int value, String title) {
        this.chapter = chapter;
        this.subChapter = subChapter;
        this.value = value;
        this.title = title;
    }

    public int getChapter() {
        return chapter;
    }

    public int getSubChapter() {
        return subChapter;
    }

    public String getTitle() {
        return title;
    }
}

/*
 * Immutable message carrying a start position, a chapter and a sub-chapter to the pages that show
 * a chapter.
 */
package com.example.event;

/**
 * Asks the pages showing a chapter to reload, with the start position to show.
 */
public class UpdateListEvent {

    /**
     * All three values are fixed in the constructor, so an event cannot change after it is posted.
     */
    private final int position, chapter, subChapter;

    public UpdateListEvent(int position, int chapter, int subChapter) {
        this.position = position;
        this.chapter = chapter;
        this.subChapter = subChapter;
    }

    public int getPosition() {
        return position;
    }

    public int getChapter() {
        return chapter;
    }

    public int getSubChapter() {
        return subChapter;
    }

    /**
     * The id of the page fragment that posted the event. The events are posted without one, so
     * this is -1, which no fragment's id (a millisecond, 0 to 999) equals.
     */
    public int getUnicId() {
        return -1;
    }
}

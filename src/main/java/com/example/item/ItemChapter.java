/*
 * Mutable holder of one table row as read from the database, with every column kept as text, ids
 * and dates included. Callers compare and parse the strings themselves.
 */
package com.example.item;

/**
 * One row of the book's Chapter or SubChapter table; every column is kept as a String.
 * For a sub-chapter, isSubChapter holds the parent chapter id, for a chapter "0" or "1".
 */
public class ItemChapter {

    /**
     * Fields that are not set stay null. The dates are stored as text, unlike the long dates of
     * BookMarkItem.
     */
    private String id, title, content, isSubChapter, isBookMark, note, bookmarkdate, notedate, readingPlan;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the raw column. For a sub-chapter row this is the parent id as text, so compare it
     * as a string, not a number.
     */
    public String getisSubChapter() {
        return isSubChapter;
    }

    public void setisSubChapter(String isSubChapter) {
        this.isSubChapter = isSubChapter;
    }

    public void setisBookMark(String isBookMark) {
        this.isBookMark = isBookMark;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getBookmarkdate() {
        return bookmarkdate;
    }

    public void setBookmarkdate(String bookmarkdate) {
        this.bookmarkdate = bookmarkdate;
    }

    public String getNotedate() {
        return notedate;
    }

    public void setNotedate(String notedate) {
        this.notedate = notedate;
    }

    public void setReadingPlan(String readingPlan) {
        this.readingPlan = readingPlan;
    }
}

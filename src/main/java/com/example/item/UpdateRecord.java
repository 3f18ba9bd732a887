/*
 * Immutable backup record of the marks on one verse. Integer and Long are boxed, so a value
 * missing from the backup stays null instead of becoming 0. Dates are numbers here, while the book
 * records keep theirs as text.
 */
package com.example.item;

/**
 * The user data of one verse (bible_verse row id) as backed up; null means not set.
 */
public class UpdateRecord {

    private final int id;
    private final Integer bookmark, highlight, read;
    private final String note;
    /**
     * Set from longs parsed from the backup text. A null date means the mark has no date.
     */
    private final Long bookmarkDate, highlightDate, noteDate;

    public UpdateRecord(int id, Integer bookmark, Integer highlight, String note, Long bookmarkDate,
                        Long highlightDate, Long noteDate, Integer read) {
        this.id = id;
        this.bookmark = bookmark;
        this.highlight = highlight;
        this.note = note;
        this.bookmarkDate = bookmarkDate;
        this.highlightDate = highlightDate;
        this.noteDate = noteDate;
        this.read = read;
    }

    public int getId() {
        return id;
    }

    public Integer getBookmark() {
        return bookmark;
    }

    public Integer getHighlight() {
        return highlight;
    }

    public String getNote() {
        return note;
    }

    public Long getBookmarkDate() {
        return bookmarkDate;
    }

    public Long getHighlightDate() {
        return highlightDate;
    }

    public Long getNoteDate() {
        return noteDate;
    }

    public Integer getRead() {
        return read;
    }
}

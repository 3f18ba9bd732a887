/*
 * Immutable backup record of one Chapter or SubChapter row, as read from the backup file. Unlike
 * the verse record, its dates stay text. The boxed Integer fields keep "not set" apart from 0.
 */
package com.example.item;

/**
 * The user data of one book Chapter or SubChapter row as backed up; null means not set.
 * SubChapter rows have no reading-plan mark.
 */
public class UpdateCategoryRecord {

    private final int id;
    private final Integer bookmark, read;
    private final String note, bookmarkDate, noteDate;

    /**
     * Used for SubChapter rows. The read mark is passed on as null.
     */
    public UpdateCategoryRecord(int id, Integer bookmark, String note, String bookmarkDate, String noteDate) {
        this(id, bookmark, note, bookmarkDate, noteDate, null);
    }

    public UpdateCategoryRecord(int id, Integer bookmark, String note, String bookmarkDate, String noteDate,
                                Integer read) {
        this.id = id;
        this.bookmark = bookmark;
        this.note = note;
        this.bookmarkDate = bookmarkDate;
        this.noteDate = noteDate;
        this.read = read;
    }

    public int getId() {
        return id;
    }

    public Integer getBookmark() {
        return bookmark;
    }

    public String getNote() {
        return note;
    }

    public String getBookmarkDate() {
        return bookmarkDate;
    }

    public String getNoteDate() {
        return noteDate;
    }

    public Integer getRead() {
        return read;
    }
}

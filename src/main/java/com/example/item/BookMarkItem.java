/*
 * Plain holder filled field by field through setters, with no checks. Any field that is not set
 * keeps the Java default, 0 or null.
 */
package com.example.item;

/**
 * One verse of the bookmark, note or highlight list: book id (category), chapter number
 * (subcategory), verse text as title, verse position, the date of the mark and the book name.
 */
public class BookMarkItem {

    private int categoryId, subcategoryId, position, color;
    /**
     * The strings stay null until set. title holds the verse text and chapterName the book name.
     */
    private String title, chapterName, note;
    /**
     * The mark date is a long here, unlike ItemChapter, which keeps its dates as text.
     */
    private long date;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getSubcategoryId() {
        return subcategoryId;
    }

    public void setSubcategoryId(int subcategoryId) {
        this.subcategoryId = subcategoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}

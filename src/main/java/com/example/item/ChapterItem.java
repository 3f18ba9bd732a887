/*
 * Mutable row of the navigator lists. Which fields carry meaning depends on whether the row is a
 * book, a chapter or a verse.
 */
package com.example.item;

/**
 * A row of the Bible navigator: a book (id, mode), a chapter (id, num) or a verse (id, num).
 */
public class ChapterItem {

    /**
     * The fragments report id and num of a tapped row. mode stays 0 unless set.
     */
    private int id, num, mode;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

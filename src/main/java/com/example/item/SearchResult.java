/*
 * Immutable verse location with public final fields and no getters, read directly.
 */
package com.example.item;

/**
 * Where a verse stands: book id, chapter number and verse position.
 */
public class SearchResult {

    public final int chapter, subChapter, position;

    public SearchResult(int chapter, int subChapter, int position) {
        this.chapter = chapter;
        this.subChapter = subChapter;
        this.position = position;
    }
}

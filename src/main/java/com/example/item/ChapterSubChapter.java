/*
 * Immutable pair of book id and chapter number with value equality, so it can serve as a hash map
 * key.
 */
package com.example.item;

/**
 * A book id and chapter number pair, used as a map key, so equal pairs are equal keys.
 */
public class ChapterSubChapter {

    private final int chapter, subChapter;

    public ChapterSubChapter(int chapter, int subChapter) {
        this.chapter = chapter;
        this.subChapter = subChapter;
    }

    public int getChapter() {
        return chapter;
    }

    public int getSubChapter() {
        return subChapter;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChapterSubChapter && ((ChapterSubChapter) o).chapter == chapter
                && ((ChapterSubChapter) o).subChapter == subChapter;
    }

    @Override
    public int hashCode() {
        // Equal pairs give equal hashes. For book 2, chapter 3, the hash is 31 * 2 + 3 = 65.
        return 31 * chapter + subChapter;
    }
}

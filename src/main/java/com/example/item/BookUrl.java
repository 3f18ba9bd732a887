/*
 * Holds the pieces of a verse link cut apart by the caller. Every part stays text, so turning the
 * chapter number or the positions into numbers is left to whoever reads them.
 */
package com.example.item;

/**
 * The parts of a verse link as UrlUtil.converUrl cuts them: book name, chapter number, verse
 * positions and the word to mark.
 */
public class BookUrl {

    private String chapter, chapterNum, rword;
    /**
     * One entry for each verse position named in the link. It stays null until set.
     */
    private String[] positions;

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(String chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String[] getPositions() {
        return positions;
    }

    public void setPositions(String[] positions) {
        this.positions = positions;
    }

    public String getRword() {
        return rword;
    }

    public void setRword(String rword) {
        this.rword = rword;
    }
}

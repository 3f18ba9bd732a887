package com.example.event;

/**
 * Carries the copy-or-share flag and its text along with the inherited start position and chapter.
 */
public class CopyShareEvent extends UpdateListEvent{

    private final boolean isCopyShare;
    private final String text;

    public CopyShareEvent(boolean isCopyShare, String text, int position, int chapter, int subChapter) {
        super(position, chapter, subChapter);
        this.isCopyShare = isCopyShare;
        this.text = text;
    }

    public boolean isCopyShare() {
        return isCopyShare;
    }

    public String getText() {
        return text;
    }
}

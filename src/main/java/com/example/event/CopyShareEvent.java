package com.example.event;

/**
 * Carries the copy-or-share flag and its text along with the inherited list range.
 */
public class CopyShareEvent extends UpdateListEvent{

    private final boolean isCopyShare;
    private final String text;

    public CopyShareEvent(boolean isCopyShare, String text, int from, int count, int maxNoteChars) {
        super(from, count, maxNoteChars);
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

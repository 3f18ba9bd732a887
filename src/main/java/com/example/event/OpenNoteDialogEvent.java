package com.example.event;

/**
 * Adds one item position to the inherited start position and chapter.
 */
public class OpenNoteDialogEvent extends UpdateListEvent {

    private final int itemPosition;

    public OpenNoteDialogEvent(int itemPosition, int position, int chapter, int subChapter) {
        super(position, chapter, subChapter);
        this.itemPosition = itemPosition;
    }

    public int getItemPosition() {
        return itemPosition;
    }
}

package com.example.event;

/**
 * Adds one item position to the inherited list range and note limit.
 */
public class OpenNoteDialogEvent extends UpdateListEvent {

    private final int itemPosition;

    public OpenNoteDialogEvent(int itemPosition, int from, int count, int maxNoteChars) {
        super(from, count, maxNoteChars);
        this.itemPosition = itemPosition;
    }

    public int getItemPosition() {
        return itemPosition;
    }
}

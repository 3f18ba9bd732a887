/*
 * Wraps one BookDialog in an event object; the reference is set once in the constructor.
 */
package com.example.event;

import com.example.dialog.BookDialog;

public class CreateDialogEvent {

    private final BookDialog bookDialog;

    public CreateDialogEvent(BookDialog bookDialog) {
        this.bookDialog = bookDialog;
    }

    public BookDialog getBookDialog() {
        return bookDialog;
    }
}

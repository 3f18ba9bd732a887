/*
 * Creates and shows the note and font-style dialogs, keeping at most one of each alive through a
 * static field. A call while that field is set does nothing, so a second request is ignored until
 * the current dialog is dismissed, even if it has other verse coordinates. The dismiss listener
 * clears the field so the next call can build a new dialog. A null activity also does nothing.
 */
package com.example.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class DialogUtil {
    private static FontStyleDialog fontStyleDialog;
    private static AddANoteDialog sAddANoteDialog;

    public static void showAddANoteDialog(final Activity activity, int chapter, int subChapter, int position, final AddANoteDialog.AddANoteDialogListener listener) {
        if (sAddANoteDialog == null) {
            if(activity != null) {
                sAddANoteDialog = new AddANoteDialog(activity,chapter,subChapter,position);
                sAddANoteDialog.setAddANoteDialogListener(listener);
                // Window features must be requested before the dialog's content is set, which
                // happens in onCreate during show, so this comes before show.
                sAddANoteDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                sAddANoteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Keeps the soft keyboard open and pans the window rather than resizing it,
                // keeping the focused edit box in view.
                sAddANoteDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams
                        .SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                sAddANoteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        sAddANoteDialog = null;
                    }
                });
                sAddANoteDialog.show();
            }
        }
    }

    public static void showFontStyleDialog(Activity activity) {
        if (fontStyleDialog == null) {
            if(activity != null) {
                fontStyleDialog = new FontStyleDialog(activity);
                fontStyleDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                fontStyleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                fontStyleDialog.getWindow().setGravity(Gravity.CENTER);
                fontStyleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        fontStyleDialog = null;
                    }
                });
                fontStyleDialog.show();
            }
        }
    }
}

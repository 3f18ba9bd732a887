/*
 * Shows a full-screen dialog for the note on one verse, given by chapter, sub-chapter and
 * position. onCreate loads any stored note from the database into the edit box. The buttons hand a
 * delete or a save to the AddANoteDialogListener set through setAddANoteDialogListener. With no
 * listener set, delete just closes the dialog and save shows a warning toast.
 */
package com.example.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.db.DataBaseHelper;
import com.example.util.BiblePreferences;
import com.pelmefen.biblequiz.R;

public class AddANoteDialog extends BaseDialog implements View.OnClickListener {

    DataBaseHelper dbHelper;
    private String noteRoot;
    private EditText noteText;
    private BiblePreferences preferences;
    AddANoteDialogListener addANoteDialogListener;

    private final Activity activity;
    private final int chapter;
    private final int subChapter;
    private final int pagePosition;

    public AddANoteDialog(Activity activity, int chapter, int subChapter, int pos) {
        super(activity);

        this.activity = activity;
        this.chapter = chapter;
        this.subChapter = subChapter;
        this.pagePosition = pos;

        dbHelper = new DataBaseHelper(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = BiblePreferences.getInstance();
        preferences.restore();

        setContentView(R.layout.add_note_dialog_new);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        findViewById(R.id.add_note_delete_btn).setOnClickListener(this);
        findViewById(R.id.add_note_done_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        TextView bookChapterno = (TextView) findViewById(R.id.note_dialog_title_text);
        // The title joins the chapter name with sub-chapter and position, so subChapter 3 and
        // position 16 show as the name followed by 3:16.
        bookChapterno.setText(dbHelper.getChapterNameById(chapter) + " " + subChapter + ":" + pagePosition);

        noteText = (EditText) findViewById(R.id.add_a_note_edit);

        // A missing note comes back as null and is kept as an empty string, so the edit box starts
        // blank.
        noteRoot = dbHelper.getNote(chapter, subChapter, pagePosition);
        if (noteRoot != null) {
            noteText.setText(noteRoot);
        }else{
            noteRoot="";
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_note_delete_btn:
                if (addANoteDialogListener != null) {
                    addANoteDialogListener.delANote(chapter,subChapter,pagePosition);
                }
                break;

            case R.id.add_note_done_btn:
                String comment = noteText.getText().toString().trim();
                // The text is trimmed first, so input of only spaces counts as empty. Empty text
                // or a missing listener shows a toast and returns before the final dismiss,
                // leaving the dialog open for another try.
                if (comment != null && !comment.isEmpty() && addANoteDialogListener != null) {
                    addANoteDialogListener.addANote(comment,pagePosition);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.note), Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            case R.id.back_btn:
                dismiss();
                break;
        }
        dismiss();
    }

    /**
     * Must be called before the user presses Delete or Done, since onClick reads the listener at
     * that moment.
     */
    public void setAddANoteDialogListener(AddANoteDialogListener addANoteDialogListener) {
        this.addANoteDialogListener = addANoteDialogListener;
    }

    public interface AddANoteDialogListener {
        void addANote(String appNote, int position);
        void delANote(int chapter,int subChapter,int position);
    }

}

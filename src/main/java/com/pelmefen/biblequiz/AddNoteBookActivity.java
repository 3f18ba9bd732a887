/*
 * Edits the single note attached to one chapter or sub-chapter row. The intent extras pick the
 * row: issub "0" means the Chapter table keyed by id, and any other value means the SubChapter
 * table keyed by SubChapterId. Any stored note is loaded into the editor, with the value "0"
 * meaning there is no note. Done saves the trimmed text with a timestamp, delete writes the "0"
 * marker back, and both close the screen.
 */
package com.pelmefen.biblequiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.db.DataBaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddNoteBookActivity extends NetworkCheckActivity {
    ImageButton btn_back, btn_add, btn_delete;
    TextView titleText;
    DataBaseHelper databaseHelper;
    String id;
    String title;
    String issub;
    private String noteRoot;
    private EditText noteText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note_book);
        titleText=findViewById(R.id.note_dialog_title_text);
        btn_back=findViewById(R.id.back_btn);
        btn_add=findViewById(R.id.add_note_done_btn);
        btn_delete=findViewById(R.id.add_note_delete_btn);
        noteText=findViewById(R.id.add_a_note_edit);
        databaseHelper=new DataBaseHelper(getApplicationContext());
        Intent intent=getIntent();
        id=intent.getStringExtra("id");
        issub=intent.getStringExtra("issub");
        title=intent.getStringExtra("title");
        titleText.setText(title);
        // id and issub are required extras: a null issub throws here, and an id that isn't a
        // number throws from parseInt.
        if(issub.equals("0")){
            noteRoot=databaseHelper.getNoteText("Chapter","id",Integer.parseInt(id));
        } else {
            noteRoot=databaseHelper.getNoteText("SubChapter","SubChapterId",Integer.parseInt(id));
        }
        // A stored "0" is the no-note marker, so in that case the editor is left empty.
        if (!noteRoot.equals("0")) {
            noteText.setText(noteRoot);
        }else{
            noteRoot = "";
        }

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String note = noteText.getText().toString().trim();
                Calendar c = Calendar.getInstance();
                // The timestamp has minute precision on a 24-hour clock, in the device's default
                // time zone.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String noteDate = df.format(c.getTime());
                // Text that is empty or only whitespace saves nothing and keeps the old note, so
                // clearing the field and pressing done does not delete it; that takes the delete
                // button.
                if (!note.isEmpty()){
                    if (issub.equals("0")) {
                        databaseHelper.updateNoteDel("Chapter", "id",note,Integer.parseInt(id),noteDate);
                    } else {
                        databaseHelper.updateNoteDel("SubChapter", "SubChapterId",note,Integer.parseInt(id),noteDate);
                    }
                }
                finish();
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (issub.equals("0")){
                    // Writes the same "0" marker, with an empty date, that the load step treats as
                    // no note.
                    databaseHelper.updateNoteDel("Chapter","id","0",Integer.parseInt(id),"");
                } else {
                    databaseHelper.updateNoteDel("SubChapter","SubChapterId","0",Integer.parseInt(id),"");
                }
                finish();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}

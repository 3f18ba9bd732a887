/*
 * Lists saved notes, filters them as the user types, and edits or deletes a note through a dialog
 * opened from a row. Notes are loaded from DataBaseHelper by an AsyncTask. The task stores the
 * result in arrayListNote and binds a NoteAdapter, or shows the empty view when there are no
 * notes. A row tap saves its chapter and sub-chapter in fields that the dialog callbacks read
 * later, so a row must be opened before a save is handled. The screen and row layouts switch on
 * the night-mode preference.
 */
package com.pelmefen.biblequiz;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.adapter.NoteAdapter;
import com.example.db.DataBaseHelper;
import com.example.dialog.AddANoteDialog;
import com.example.dialog.DialogUtil;
import com.example.event.UpdateListEvent;
import com.example.item.BookMarkItem;
import com.example.util.BiblePreferences;
import com.example.util.PopUpAds;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class NoteActivity extends NetworkCheckActivity implements AddANoteDialog.AddANoteDialogListener {

    /**
     * This field hides the base class field of the same name. Both are taken from
     * BiblePreferences.getInstance().
     */
    protected BiblePreferences preferences;
    DataBaseHelper dbHelper;
    ArrayList<BookMarkItem> arrayListNote;
    NoteAdapter adapter;
    ImageButton imbtn_back, btn_Search;

    LinearLayout slider, lyt_bookmark, lyt_no_text;
    RelativeLayout lyt_search;
    EditText searchEdit;

    BookMarkItem objBean;
    /**
     * These are set by the last row tap and read by addANote and by the event that delANote posts.
     */
    private int chapter, subChapter;

    ListView lsv;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = BiblePreferences.getInstance();
        // restore is called before isNightMode is read, so the layout choice reflects the stored
        // preferences.
        preferences.restore();

        setContentView(preferences.isNightMode() ? R.layout.activity_bookmarks_n : R.layout.activity_bookmarks);
        PopUpAds.LoadInterstitialAds(getApplicationContext());
        dbHelper = new DataBaseHelper(getApplicationContext());

        title = (TextView) findViewById(R.id.bookmarks_page_title_text);
        title.setText(getResources().getString(R.string.notes));

        lsv = (ListView) findViewById(R.id.lv_bookmarks_result);
        lyt_no_text = (LinearLayout) findViewById(R.id.no_entries_bookmarks);
        arrayListNote = new ArrayList<BookMarkItem>();
        searchEdit = (EditText) findViewById(R.id.bookmarks_page_search_text);
        imbtn_back = (ImageButton) findViewById(R.id.bookmarks_page_back_btn);
        btn_Search = (ImageButton) findViewById(R.id.bookmarks_page_search_btn);
        slider = (LinearLayout) findViewById(R.id.bookmarks_search_slider);
        lyt_bookmark = (LinearLayout) findViewById(R.id.bookmarks_page_title);
        lyt_search = (RelativeLayout) findViewById(R.id.lyt_search);

        // The load is asynchronous and adapter stays null until onPostExecute, which is why the
        // search watcher checks for null.
        new GetNotes().execute();

        // Search Button Press
        btn_Search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Search call
                slider.setVisibility(View.GONE);
                lyt_bookmark.setVisibility(View.GONE);
                lyt_search.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEdit, 0);
            }
        });
        // Back Button Press
        imbtn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                objBean = arrayListNote.get(position);
                chapter = objBean.getCategoryId();
                subChapter = objBean.getSubcategoryId();
                // The note's stored position is passed through getPositionByChapter with its
                // chapter and sub-chapter, and the result is what the dialog receives.
                int posId = dbHelper.getPositionByChapter(chapter,subChapter, objBean.getPosition());
                DialogUtil.showAddANoteDialog(NoteActivity.this, chapter, subChapter, posId,NoteActivity.this);
            }
        });

        // Search text change Listener
        searchEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {}
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Search Code
                String text = searchEdit.getText().toString().toLowerCase(
                        Locale.getDefault());
                if (adapter != null) {
                    adapter.filter(text);
                }
            }
        });

    }

    /**
     * The dialog's position is turned back into a row id using the chapter and sub-chapter from
     * the last tap, then the whole list is reloaded from the database.
     */
    @Override
    public void addANote(String note, int position) {
        dbHelper.addNote(dbHelper.getPositionIdByChapter(chapter,subChapter, position), note);
        new GetNotes().execute();
    }

    /**
     * The removal uses the chapter and sub-chapter the dialog passes in. The posted
     * UpdateListEvent carries the fields from the last row tap, so other EventBus subscribers can
     * refresh, and then the list is reloaded.
     */
    @Override
    public void delANote(int chapter, int subChapter, int position) {
        dbHelper.removeNote(dbHelper.getPositionIdByChapter(chapter, subChapter,position));
        EventBus.getDefault().post(new UpdateListEvent(0,this.chapter,this.subChapter));
        new GetNotes().execute();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, so the progress dialog and the list
     * binding happen there. Only the database query runs in the background.
     */
    private class GetNotes extends AsyncTask<Void, Void, ArrayList<BookMarkItem>> {
        ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(NoteActivity.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ArrayList<BookMarkItem> doInBackground(Void... voids) {
            // get notes from DB.
            return dbHelper.getNotes();
        }

        @Override
        protected void onPostExecute(ArrayList<BookMarkItem> arrayNote) {
            super.onPostExecute(arrayNote);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // The fresh result replaces the previous list, so later row taps index into the latest
            // data.
            arrayListNote = arrayNote;
            setAdapterToListview();
        }
    }

    /**
     * An empty result hides the list and shows the no-entries layout. A non-empty result builds a
     * new adapter on every call.
     */
    public void setAdapterToListview() {
        if (arrayListNote.size()>0) {
            adapter = new NoteAdapter(NoteActivity.this, preferences.isNightMode() ? R.layout.bookmarks_item_layout_n : R.layout.bookmarks_item_layout, arrayListNote);
            lsv.setAdapter(adapter);
        } else {
            lsv.setVisibility(View.GONE);
            lyt_no_text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keyboard is hidden here and in onStart so it is not left open when the screen is paused
     * or shown again.
     */
    @Override
    public void onPause() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        super.onPause();
    }

    protected void onStart() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PopUpAds.ShowInterstitialAds(NoteActivity.this);
    }
}

/*
 * Lists every chapter and subchapter that has a note, and a tap opens AddNoteBookActivity for that
 * item. It reuses the bookmark page's view ids, but its title text is set to notes. The list is
 * not loaded in onCreate: onResume queries both kinds on the main thread each time the screen
 * returns, joins them and builds a fresh adapter. Because of this, notes added or removed in the
 * editor show on return. Search works as on the bookmark page, lowercasing the typed text and
 * passing it to the adapter's filter.
 */
package com.pelmefen.biblequiz;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.example.adapter.BookNoteAdapter;
import com.example.db.DataBaseHelper;
import com.example.item.ItemChapter;
import com.example.util.BiblePreferences;
import com.example.util.PopUpAds;

import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class BookNoteActivity extends NetworkCheckActivity
{

    ListView lsv_chapter;
    TextView title;
    ItemChapter objBean;
    DataBaseHelper db;
    ArrayList<ItemChapter> arrayofChapter;
    ArrayList<ItemChapter> arrayofChapter1;
    ArrayList<ItemChapter> arrayofChapter2;
    BookNoteAdapter adapter;
    EditText searchEdit;
    ImageButton imbtn_back, btn_Search;
    LinearLayout slider, lyt_bookmark;
    RelativeLayout lyt_search;
    protected BiblePreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        preferences = BiblePreferences.getInstance();
        preferences.restore();
        setContentView(preferences.isNightMode() ? R.layout.activity_chapter_n : R.layout.activity_chapter);
        PopUpAds.LoadInterstitialAds(getApplicationContext());

        searchEdit = (EditText) findViewById(R.id.bookmarks_page_search_text);
        imbtn_back = (ImageButton) findViewById(R.id.bookmarks_page_back_btn);
        btn_Search = (ImageButton) findViewById(R.id.bookmarks_page_search_btn);
        slider = (LinearLayout) findViewById(R.id.bookmarks_search_slider);
        lyt_bookmark = (LinearLayout) findViewById(R.id.bookmarks_page_title);
        lyt_search = (RelativeLayout) findViewById(R.id.lyt_search);
        lsv_chapter = (ListView) findViewById(R.id.lsv_chapter);
        title = (TextView) findViewById(R.id.bookmarks_page_title_text);
        // The title view comes from the shared bookmark layout, so its text is set here.
        title.setText(getString(R.string.notes));
        db = new DataBaseHelper(getApplicationContext());
        // arrayofChapter is the list that the adapter shows and the click handler indexes;
        // arrayofChapter1 and arrayofChapter2 hold the two query results that are joined into it.
        arrayofChapter = new ArrayList<ItemChapter>();
        arrayofChapter1 = new ArrayList<ItemChapter>();
        arrayofChapter2 = new ArrayList<ItemChapter>();

        lsv_chapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Chapters come first in the joined list, then subchapters. With 3 chapters and 2
                // subchapters, position 3 is the first subchapter.
                objBean = arrayofChapter.get(position);
                Intent intent = new Intent(BookNoteActivity.this, AddNoteBookActivity.class);
                intent.putExtra("id", objBean.getId());
                // The joined list mixes both kinds, so the subchapter flag travels with the id and
                // title to tell the editor which kind it received.
                intent.putExtra("issub", objBean.getisSubChapter());
                intent.putExtra("title", objBean.getTitle());
                // If an AddNoteBookActivity is already in the task, everything above it is cleared
                // rather than another copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btn_Search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                slider.setVisibility(View.GONE);
                lyt_bookmark.setVisibility(View.GONE);
                lyt_search.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEdit, 0);
            }
        });

        imbtn_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
                // adapter is null until onResume finds at least one note, so typing before that
                // changes nothing.
                if (adapter != null)
                    adapter.filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onPause()
    {
        // Hiding the keyboard here keeps it from staying up over the editor or the previous
        // screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    protected void onStart()
    {
        // The keyboard is hidden again on start, because the search field may still hold focus
        // when the screen comes back.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        super.onStart();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        PopUpAds.ShowInterstitialAds(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The same arrayofChapter object is emptied and refilled rather than replaced, so the
        // click handler and the new adapter both read the instance built on this resume.
        arrayofChapter.clear();
        arrayofChapter1.clear();
        arrayofChapter2.clear();
        // Both queries run on the main thread each time onResume runs, including the first time
        // after onCreate.
        arrayofChapter1 = db.getNoteChapter();
        arrayofChapter2 = db.getNoteSubChapter();
        arrayofChapter.addAll(arrayofChapter1);
        arrayofChapter.addAll(arrayofChapter2);
        // With no notes, the list is hidden and a short toast is shown instead; with notes it shows
        // again.
        if (arrayofChapter.size() == 0)
        {
            lsv_chapter.setVisibility(View.GONE);
            Toast.makeText(BookNoteActivity.this, "Notes not found", Toast.LENGTH_SHORT).show();
        }
        else
        {
            lsv_chapter.setVisibility(View.VISIBLE);
            // The row layout is always row_bookmark_date, whatever the night-mode setting.
            adapter = new BookNoteAdapter(BookNoteActivity.this, R.layout.row_bookmark_date, arrayofChapter);
            lsv_chapter.setAdapter(adapter);
        }
    }
}

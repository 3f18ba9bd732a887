/*
 * Lists the sub-chapters of one chapter, whose id and title arrive as the "chapterid" and
 * "chaptername" extras, and opens a tapped sub-chapter in BookMainActivity at its page position.
 * The search button swaps the title bar for a search field and shows the keyboard; each text
 * change passes the lowercased field text to the adapter's filter. The keyboard is hidden again
 * when the activity starts and when it pauses.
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

import com.example.adapter.BookSubChapterAdapter;
import com.example.db.DataBaseHelper;
import com.example.item.ItemChapter;
import com.example.util.BiblePreferences;
import com.example.util.PopUpAds;

import java.util.ArrayList;
import java.util.Locale;

public class BookSubChapterActivity extends NetworkCheckActivity {
    ListView lsv_chapter;
    DataBaseHelper db;
    BookSubChapterAdapter adapter;
    ArrayList<ItemChapter> arrayofChapter;
    TextView titleTx;
    ItemChapter objBean;
    /**
     * Filled from the launching intent; id selects the sub-chapters to load and title is shown in
     * the header.
     */
    String id, title;
    ImageButton imbtn_back, btn_Search;
    RelativeLayout lyt_search;
    LinearLayout lyt_bookmark;
    EditText searchEdit;
    LinearLayout slider;
    protected BiblePreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        titleTx = (TextView) findViewById(R.id.bookmarks_page_title_text);

        Intent intent = getIntent();
        id = intent.getStringExtra("chapterid");
        title = intent.getStringExtra("chaptername");
        titleTx.setText(title);

        db = new DataBaseHelper(getApplicationContext());
        // The list is loaded once here on the UI thread and handed to the adapter, which the text
        // watcher later filters.
        arrayofChapter = db.getBookSubChapter(id);
        adapter = new BookSubChapterAdapter(BookSubChapterActivity.this,
                R.layout.row_chapter, arrayofChapter);
        lsv_chapter.setAdapter(adapter);

        lsv_chapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long rowId) {
                objBean = arrayofChapter.get(position);

                // For a sub-chapter row this field holds the parent chapter id, used to build the
                // page key.
                String parentId = objBean.getisSubChapter();
                String chapterId = objBean.getId();
                // Same key scheme as the search screen: parent "12" and sub-chapter "3" give
                // "SB_123".
                int pagePosition = db.getChapterByPosition("SB_" + parentId + chapterId);
                Intent i = new Intent(BookSubChapterActivity.this, BookMainActivity.class);
                i.putExtra("subchapter", "yes");
                i.putExtra("position", pagePosition);
                // CLEAR_TOP reuses a BookMainActivity already in the task instead of stacking a
                // new one.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        btn_Search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Hiding the slider and title bar and showing the search layout turns the header
                // into a search field.
                slider.setVisibility(View.GONE);
                lyt_bookmark.setVisibility(View.GONE);
                lyt_search.setVisibility(View.VISIBLE);
                // Focus is taken first so showSoftInput opens the keyboard for this field.
                searchEdit.requestFocus();
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(searchEdit,
                        0);
            }
        });
        imbtn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before,
                                      int count) {
                // The whole field is read and lowercased with the default locale; an empty string
                // is passed too, when the field is cleared.
                String text = searchEdit.getText().toString()
                        .toLowerCase(Locale.getDefault());
                if (adapter != null)
                    adapter.filter(text);
            }
        });

    }



    @Override
    public void onPause() {
        // Hides any open keyboard before the activity loses the foreground.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    protected void onStart() {
        // Hides the keyboard on every start, including a return from BookMainActivity.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested after the default back handling has started finishing the
        // activity.
        super.onBackPressed();
        PopUpAds.ShowInterstitialAds(this);
    }

}

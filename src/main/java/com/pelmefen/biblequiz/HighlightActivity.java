/*
 * Lists the user's saved highlights, filtered by a colour chosen in a spinner and narrowed by a
 * text search, and opens the tapped verse in MainActivity. Each spinner selection runs
 * GetHighlight, which shows a blocking progress dialog, loads matching rows from DataBaseHelper
 * off the main thread, and then hands them to setAdapterToListview. The search box filters
 * whatever adapter that call last built, so typing does nothing until a load has produced results.
 * Night mode, read from BiblePreferences at creation, picks both the screen layout and the row
 * layout.
 */
package com.pelmefen.biblequiz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adapter.HighlightAdapter;
import com.example.adapter.HighlightSpinnerAdapter;
import com.example.db.DataBaseHelper;
import com.example.item.BookMarkItem;
import com.example.util.BiblePreferences;
import com.example.util.PopUpAds;

import java.util.ArrayList;
import java.util.Locale;

public class HighlightActivity extends NetworkCheckActivity {

    ListView lsv;
    TextView title;
    LinearLayout lyt_no_text, slider, lyt_bookmark;
    RelativeLayout lyt_search;
    /**
     * Replaced wholesale by each completed load, so the adapter and the click handler both read
     * the list from the latest query.
     */
    ArrayList<BookMarkItem> arrayListHighlight;

    HighlightAdapter adapter;
    DataBaseHelper dbHelper;
    protected BiblePreferences preferences;
    BookMarkItem objBean;

    ImageButton imbtn_back, btn_Search;
    EditText searchEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        preferences = BiblePreferences.getInstance();
        // Restores the saved preferences before isNightMode is read just below, so the right
        // layout is chosen.
        preferences.restore();

        if (preferences.isNightMode()) {
            setContentView(R.layout.activity_highlights_n);
        } else {
            setContentView(R.layout.activity_highlights);
        }

        //load interstitial ad
        PopUpAds.LoadInterstitialAds(getApplicationContext());

        dbHelper = new DataBaseHelper(getApplicationContext());
        title = findViewById(R.id.bookmarks_page_title_text);
        title.setText(getResources().getString(R.string.highlights));

        lsv = findViewById(R.id.lv_highlights_result);
        lyt_no_text = findViewById(R.id.no_entries_highlights);
        arrayListHighlight = new ArrayList<>();
        imbtn_back = findViewById(R.id.bookmarks_page_back_btn);

        searchEdit = findViewById(R.id.bookmarks_page_search_text);
        btn_Search = findViewById(R.id.bookmarks_page_search_btn);

        slider = findViewById(R.id.bookmarks_search_slider);
        lyt_bookmark = findViewById(R.id.bookmarks_page_title);
        lyt_search = findViewById(R.id.lyt_search);


        // Icons for the spinner rows; a row's index is the position passed to getHighlights, so
        // reordering this array changes which highlights each row loads.
        Integer[] highlight_color = {
                R.drawable.all_button,
                R.drawable.rainbow_violet_small,
                R.drawable.rainbow_indigo_small,
                R.drawable.rainbow_blue_small,
                R.drawable.rainbow_green_small,
                R.drawable.rainbow_yellow_small,
                R.drawable.rainbow_orange_small,
                R.drawable.rainbow_red_small,
                R.drawable.uline_button
        };

        Spinner mode_spinner = findViewById(R.id.highlight_spinner);
        HighlightSpinnerAdapter highlightspinAdapter = HighlightSpinnerAdapter.getModeAdapter(getApplicationContext(),
                preferences.isNightMode(),
                highlight_color);
        mode_spinner.setAdapter(highlightspinAdapter);


        mode_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection, including the spinner's first one, empties the current list and
                // starts a fresh query with the row position as a string, e.g. the third row sends
                // "2".
                arrayListHighlight.clear();
                new GetHighlight().execute(String.valueOf(position));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        btn_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the title bar and slider and shows the search bar in their place, then
                // focuses the field and raises the keyboard.
                slider.setVisibility(View.GONE);
                lyt_bookmark.setVisibility(View.GONE);
                lyt_search.setVisibility(View.VISIBLE);

                searchEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEdit, 0);
            }
        });


        imbtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                objBean = arrayListHighlight.get(position);

                Intent intent = new Intent(HighlightActivity.this, MainActivity.class);
                intent.putExtra("chapter_id", objBean.getCategoryId());
                intent.putExtra("subchapter_id", objBean.getSubcategoryId());
                // Passes one less than the stored position, e.g. a saved position of 5 opens at
                // rank 4.
                intent.putExtra("rank", objBean.getPosition() - 1);
                // If MainActivity is already on the back stack, the activities above it are closed
                // and it receives this intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        // Capture Text in EditText
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before,
                                      int count) {

                // Reads the whole field rather than the changed span and lowercases it with the
                // device locale, so every keystroke filters on the full current text.
                String text = searchEdit.getText().toString()
                        .toLowerCase(Locale.getDefault());
                if (adapter != null) {
                    adapter.filter(text);
                }
            }
        });

    }

    /**
     * Shows the list with a new adapter when the last load returned rows, or hides it and shows
     * the empty message when it returned none.
     */
    public void setAdapterToListview() {
        if (arrayListHighlight.size() > 0) {
            lsv.setVisibility(View.VISIBLE);
            lyt_no_text.setVisibility(View.INVISIBLE);
            int layout = 0;

            if (preferences.isNightMode()) {
                layout = R.layout.highlights_item_layout_n;
            } else {
                layout = R.layout.highlight_item_layout;
            }
            adapter = new HighlightAdapter(HighlightActivity.this,
                    layout,
                    arrayListHighlight);


            lsv.setAdapter(adapter);
        } else {
            lsv.setVisibility(View.GONE);
            lyt_no_text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The normal back handling runs first; the interstitial loaded in onCreate is shown
        // afterwards.
        super.onBackPressed();
        PopUpAds.ShowInterstitialAds(this);
    }

    /**
     * Takes the spinner position as its single string argument and returns the matching highlights
     * to the UI thread.
     */
    private class GetHighlight extends AsyncTask<String, Void, ArrayList<BookMarkItem>> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(HighlightActivity.this);
            pDialog.setMessage("Loading...");
            // Not cancelable, so the user can't interact until the query finishes and
            // onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected ArrayList<BookMarkItem> doInBackground(String... args) {
            // Converts the position string back to an int for the database query; it always comes
            // from String.valueOf, so it always parses.
            return dbHelper.getHighlights(Integer.parseInt(args[0]));
        }

        @Override
        protected void onPostExecute(ArrayList<BookMarkItem> result) {
            super.onPostExecute(result);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Takes the result list itself as the activity's list before building the adapter from
            // it.
            arrayListHighlight = result;
            setAdapterToListview();
        }
    }

}

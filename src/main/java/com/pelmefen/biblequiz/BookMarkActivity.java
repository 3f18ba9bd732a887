/*
 * Shows the saved bookmarks in a searchable list, and a tap on one opens MainActivity at that
 * spot. onCreate picks the day or night layout from stored preferences and wires the views. It
 * then starts GetBookMark, which shows a blocking progress dialog, reads the bookmarks off the
 * main thread and hands them to setAdapterToListview. The search button swaps the title bar for a
 * search field, and its lowercased text goes to the adapter's filter once an adapter exists.
 * onCreate calls PopUpAds.LoadInterstitialAds and back navigation calls
 * PopUpAds.ShowInterstitialAds.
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

import com.example.adapter.BookMarkAdapter;
import com.example.db.DataBaseHelper;
import com.example.item.BookMarkItem;
import com.example.util.BiblePreferences;
import com.example.util.PopUpAds;

import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class BookMarkActivity extends NetworkCheckActivity
{

    DataBaseHelper dbHelper;
    ArrayList<BookMarkItem> arrayListBookMark;
    BookMarkAdapter adapter;
    ListView lsv;
    LinearLayout lyt_no_text;
    BookMarkItem objBean;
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
        // The layout is chosen from the night-mode flag only here, at creation, so a later change
        // of mode shows only once the activity is created again.
        setContentView(preferences.isNightMode() ? R.layout.activity_bookmarks_n : R.layout.activity_bookmarks);
        PopUpAds.LoadInterstitialAds(getApplicationContext());
        dbHelper = new DataBaseHelper(getApplicationContext());
        lsv = (ListView) this.findViewById(R.id.lv_bookmarks_result);
        lyt_no_text = (LinearLayout) this.findViewById(R.id.no_entries_bookmarks);
        arrayListBookMark = new ArrayList<BookMarkItem>();
        searchEdit = (EditText) findViewById(R.id.bookmarks_page_search_text);
        imbtn_back = (ImageButton) findViewById(R.id.bookmarks_page_back_btn);
        btn_Search = (ImageButton) findViewById(R.id.bookmarks_page_search_btn);
        slider = (LinearLayout) findViewById(R.id.bookmarks_search_slider);
        lyt_bookmark = (LinearLayout) findViewById(R.id.bookmarks_page_title);
        lyt_search = (RelativeLayout) findViewById(R.id.lyt_search);
        // The task starts before the listeners are attached, and adapter stays null until
        // onPostExecute; the null check in the TextWatcher covers typing before the load finishes.
        new GetBookMark().execute();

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

        lsv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // The position indexes arrayListBookMark, the list that GetBookMark put in place,
                // not whatever the adapter is currently showing.
                objBean = arrayListBookMark.get(arg2);
                Intent in = new Intent(BookMarkActivity.this, MainActivity.class);
                in.putExtra("chapter_id", objBean.getCategoryId());
                in.putExtra("subchapter_id", objBean.getSubcategoryId());
                // rank is the stored position minus one, so a bookmark saved at position 5 sends
                // 4.
                in.putExtra("rank", objBean.getPosition() - 1);
                // If a MainActivity is already in the task, every activity above it, this one
                // included, is removed rather than another copy being stacked.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);

            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is read back from searchEdit and lowercased with the default locale, so
                // the adapter's filter sees lowercase input only.
                String text = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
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

    private class GetBookMark extends AsyncTask<Void, Void, ArrayList<BookMarkItem>>
    {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(BookMarkActivity.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ArrayList<BookMarkItem> doInBackground(Void... arg0)
        {
            return dbHelper.getBookMark();
        }

        @Override
        protected void onPostExecute(ArrayList<BookMarkItem> result)
        {
            super.onPostExecute(result);
            // The dialog is dismissed only while it is still showing, before the list is swapped
            // in.
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
            // The loaded list replaces the empty one made in onCreate, and the item click handler
            // reads this field from then on.
            arrayListBookMark = result;
            setAdapterToListview();
        }

    }

    public void setAdapterToListview()
    {
        // With no bookmarks, no adapter is made, so adapter stays null and typing in the search
        // field does nothing; the list is hidden and the empty-state layout is shown instead.
        if (arrayListBookMark.size() > 0)
        {
            adapter = new BookMarkAdapter(BookMarkActivity.this, (preferences.isNightMode() ? R.layout.bookmarks_item_layout_n : R.layout.bookmarks_item_layout), arrayListBookMark);
            lsv.setAdapter(adapter);
        }
        else
        {
            lsv.setVisibility(View.GONE);
            lyt_no_text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause()
    {
        // Hiding the keyboard here keeps it from staying up over the next screen when this one is
        // left with the search field focused.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    protected void onStart()
    {
        // The keyboard is also hidden when the screen starts again, because the search field may
        // still hold focus from before.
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

}

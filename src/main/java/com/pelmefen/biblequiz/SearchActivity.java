/*
 * Searches the verse text. The typed text, the scope chosen through radio buttons and check boxes,
 * and the exact-phrase flag go to a CursorLoader that queries DataBaseHelper in the background.
 * makeSearch is the only place a search starts: it drops empty text, hides the keyboard, shows a
 * blocking dialog and restarts loader 1, whose onCreateLoader captures the current inputs.
 * onLoadFinished swaps the cursor into the adapter, closes the dialog and shows a result count.
 * Tapping a row opens MainActivity at that verse, and the exact-phrase choice is saved in
 * preferences on each change.
 */
package com.pelmefen.biblequiz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.example.adapter.SearchItemAdapter;
import com.example.db.DataBaseHelper;
import com.example.holder.SearchItemSelectHandler;
import com.example.item.SearchResult;
import com.example.util.BiblePreferences;
import com.example.util.PopUpAds;
import com.example.util.PopUpAdsSearch;

import java.util.Map;

public class SearchActivity extends NetworkCheckActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, CompoundButton.OnCheckedChangeListener, SearchItemSelectHandler, TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

    DataBaseHelper dbHelper;
    private AutoCompleteTextView searchEdit;
    private RadioGroup radioGroup;
    private ListView searchList;
    private TextView headerText, ctText;
    private CheckBox exactPhraseCheckBox, otCheckBox, ntCheckBox, ctCheckBox;
    private BiblePreferences preferences;
    /**
     * Id of the chapter the caller came from, used for the current-chapter scope; 6630 when the
     * intent carries no "search" extra.
     */
    public int chapter;
    private SearchItemAdapter searchAdapter;
    /**
     * Last cursor delivered by the loader; onItemClick reads tapped rows from it.
     */
    private Cursor cursor;
    ImageButton imbtn_back;
    ImageView ivSearch;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = BiblePreferences.getInstance();
        // Restored before the layout is chosen, since the night mode flag picks between two
        // layouts.
        preferences.restore();
        if(preferences.isNightMode()){
            setContentView(R.layout.activity_search_n);
        }else 
        {
            setContentView(R.layout.activity_search);
        }

        // load interstitial ads
        PopUpAds.LoadInterstitialAds(getApplicationContext());
        PopUpAdsSearch.LoadInterstitialAds(getApplicationContext());

        chapter = getIntent().getIntExtra("search", 6630);

        dbHelper = new DataBaseHelper(getApplicationContext());
        Map<Integer, String> chapterNames = dbHelper.getChapterNameMap();
        imbtn_back = (ImageButton)findViewById(R.id.search_page_back_btn);

        searchEdit = (AutoCompleteTextView) findViewById(R.id.search_page_search_text);
        exactPhraseCheckBox = (CheckBox) findViewById(R.id.exactPhraseCheckBox);
        otCheckBox = (CheckBox) findViewById(R.id.ot_checkBox);
        ntCheckBox = (CheckBox) findViewById(R.id.nt_checkBox);
        ctCheckBox = (CheckBox) findViewById(R.id.ct_checkBox);
        radioGroup = (RadioGroup) findViewById(R.id.search_radio_group);
        searchList = (ListView) findViewById(R.id.lv_search_result);
        headerText = (TextView) findViewById(R.id.search_result_header_text);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        ctText = (TextView) findViewById(R.id.txt_ct);

        // Set before the change listener is attached below, so restoring the saved value neither
        // triggers a search nor saves again.
        exactPhraseCheckBox.setChecked(preferences.isExactPhrase());
        searchEdit.setOnEditorActionListener(SearchActivity.this);

        RadioButton currentRadio = (RadioButton) findViewById(R.id.search_radio_current);
        RadioButton allRadio = (RadioButton) findViewById(R.id.search_radio_all);
        RadioButton otRadio = (RadioButton) findViewById(R.id.search_radio_ot);
        RadioButton ntRadio = (RadioButton) findViewById(R.id.search_radio_nt);
        RadioButton apRadio = (RadioButton) findViewById(R.id.search_radio_ap);

        currentRadio.setOnClickListener(this);
        allRadio.setOnClickListener(this);
        otRadio.setOnClickListener(this);
        ntRadio.setOnClickListener(this);
        apRadio.setOnClickListener(this);
        apRadio.setVisibility(View.GONE);  // hide the apocrypha option

        // Starting scope that the loader reads until a box or radio changes it.
        allRadio.setChecked(true);

        ctText.setText(dbHelper.getChapterNameById(chapter));

        // On the back button this listener is replaced by the one set on imbtn_back further down,
        // which is the same view.
        findViewById(R.id.search_page_back_btn).setOnClickListener(this);
        findViewById(R.id.search_cancel_btn).setOnClickListener(this);
        exactPhraseCheckBox.setOnCheckedChangeListener(this);

        // Built with a null cursor and the text present at startup; onLoadFinished later swaps in
        // results and passes the current search text.
        searchAdapter = new SearchItemAdapter(this, chapterNames, preferences.isNightMode() ? R.layout.search_item_layout_n : R.layout.search_item_layout, cursor, new String[]{"text"}, new int[]{R.id.search_item_text1}, 0, searchEdit.getText().toString().trim());
        searchList.setAdapter(searchAdapter);
        searchList.setOnItemClickListener(SearchActivity.this);

        imbtn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        // The loader reads the radio group, not the boxes, so the boxes are mapped onto radios
        // here. Both ticked selects All, one ticked selects that testament, and the
        // current-chapter box is cleared. With neither ticked, the results are dropped instead of
        // searched.
        otCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ctCheckBox.setChecked(false);
                if (otCheckBox.isChecked() && ntCheckBox.isChecked())
                    allRadio.setChecked(true);
                else if (otCheckBox.isChecked())
                    otRadio.setChecked(true);
                else if (ntCheckBox.isChecked())
                    ntRadio.setChecked(true);

                if (!otCheckBox.isChecked() && !ntCheckBox.isChecked()) {
                    headerText.setVisibility(View.INVISIBLE);
                    searchAdapter.swapCursor(null);
                } else
                    makeSearch();
            }
        });
        // Same mapping as the OT box; the two handlers must match for the radio state to agree
        // with the boxes.
        ntCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ctCheckBox.setChecked(false);
                if (otCheckBox.isChecked() && ntCheckBox.isChecked())
                    allRadio.setChecked(true);
                else if (otCheckBox.isChecked())
                    otRadio.setChecked(true);
                else if (ntCheckBox.isChecked())
                    ntRadio.setChecked(true);

                if (!otCheckBox.isChecked() && !ntCheckBox.isChecked()) {
                    headerText.setVisibility(View.INVISIBLE);
                    searchAdapter.swapCursor(null);
                } else
                    makeSearch();
            }
        });
        // The current-chapter box clears both testament boxes and selects the current radio even
        // when it is being unticked; in that case results are cleared rather than searched.
        ctCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ntCheckBox.setChecked(false);
                otCheckBox.setChecked(false);
                currentRadio.setChecked(true);
                if (!ctCheckBox.isChecked()) {
                    headerText.setVisibility(View.INVISIBLE);
                    searchAdapter.swapCursor(null);
                } else
                    makeSearch();
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The search icon and the keyboard action both refuse to search until at least one
                // scope box is ticked.
                if (!otCheckBox.isChecked() && !ntCheckBox.isChecked() && !ctCheckBox.isChecked()) {
                    Toast.makeText(SearchActivity.this, getString(R.string.search_option), Toast.LENGTH_SHORT).show();
                } else
                    makeSearch();
            }
        });
    }

    /**
     * Any scope radio re-runs the search with the new scope, and cancel empties the text and the
     * results.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel_btn:
                searchEdit.setText("");
                headerText.setVisibility(View.INVISIBLE);
                searchAdapter.swapCursor(null);
                break;
            case R.id.search_radio_current:
            case R.id.search_radio_all:
            case R.id.search_radio_ot:
            case R.id.search_radio_nt:
            case R.id.search_radio_ap:
                makeSearch();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        preferences.setExactPhrase(isChecked);
        preferences.save();
        makeSearch();
    }

    /**
     * Trims and strips parentheses, so " (love) " becomes "love". The loader and the adapter both
     * get text cleaned this way, so they see the same query.
     */
    private String getSearchText() {
        String ret = searchEdit.getText().toString();
        if (ret != null) {
            ret = ret.trim();
            ret = ret.replace("(", "");
            ret = ret.replace(")", "");
        } else
            ret = "";
        return ret;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        // Each restart builds a new loader, so the text and flag are those at makeSearch time. The
        // radio group itself is passed in and read only when the query runs.
        return new SearchCursorLoader(this, radioGroup, getSearchText(), chapter, headerText, exactPhraseCheckBox.isChecked());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor curs) {
        cursor = curs;
        searchAdapter.setSearchText(getSearchText(), exactPhraseCheckBox.isChecked());
        searchAdapter.swapCursor(cursor);
        hideDialog();
        headerText.setVisibility(View.VISIBLE);
        // With 12 matches this reads the showing string, " 12 ", then the results string; a null
        // cursor counts as 0.
        headerText.setText(getResources().getString(R.string.search_showing) + " " + (cursor != null ? cursor.getCount() : 0) + " " + getResources().getString(R.string.search_results));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
        // Only closes the dialog; the adapter keeps its cursor.
        hideDialog();
    }

    @Override
    public void makeSearchBySelectItem() {
        makeSearch();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles only the keyboard's search action and returns true so it counts as consumed;
        // other actions fall through to default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!otCheckBox.isChecked() && !ntCheckBox.isChecked() && !ctCheckBox.isChecked()) {
                Toast.makeText(SearchActivity.this, getString(R.string.search_option), Toast.LENGTH_SHORT).show();
            } else
                makeSearch();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // read the row that was clicked, not the one last bound by the adapter
        cursor.moveToPosition(arg2);
        // The row's _id is looked up again to get chapter, subchapter and position. Rank is
        // position minus one, so position 1 opens at rank 0.
        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        SearchResult result = dbHelper.getAllStuffById(id);
        Intent intent = new Intent(SearchActivity.this, MainActivity.class);
        intent.putExtra("chapter_id", result.chapter);
        intent.putExtra("subchapter_id", result.subChapter);
        intent.putExtra("rank", result.position - 1);
        // If MainActivity is already in the task, the activities above it, this one included, are
        // removed instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // show search interstitial ads
        PopUpAdsSearch.ShowInterstitialAds(SearchActivity.this);
    }

    /**
     * Empty text returns before a dialog is shown, so no dialog waits on a load that never starts.
     * Otherwise the keyboard is hidden and loader 1 restarted, which replaces any query still
     * running under that id.
     */
    private void makeSearch() {
        String searchText = getSearchText();
        if (searchText == null || searchText.isEmpty())
            return;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        showDialog();
        getSupportLoaderManager().restartLoader(1, null, this);
    }

    /**
     * Static, so it carries only the references passed to its constructor, including the radio
     * group whose checked id chooses the query.
     */
    static class SearchCursorLoader extends CursorLoader {
        String searchText;
        int chapter;
        DataBaseHelper db;
        RadioGroup mRadioGroup;
        TextView headerText;
        boolean exactPhrase;

        public SearchCursorLoader(Context context, RadioGroup radioGroup, String text, int chapter, TextView headerText, boolean exactPhrase) {
            super(context);
            db = new DataBaseHelper(context);
            this.mRadioGroup = radioGroup;
            this.searchText = text;
            this.chapter = chapter;
            this.headerText = headerText;
            this.exactPhrase = exactPhrase;
        }

        @Override
        public Cursor loadInBackground() {
            Cursor curs = null;
            if (searchText.isEmpty())
                return null;

            switch (mRadioGroup.getCheckedRadioButtonId()) {
                case R.id.search_radio_current:
                    curs = db.searchTextInChapter(searchText, chapter, exactPhrase);
                    break;
                case R.id.search_radio_all:
                    curs = db.searchText(searchText, exactPhrase);
                    break;
                case R.id.search_radio_ot:
                    curs = db.searchTextFromBook(searchText, 1, exactPhrase);
                    break;
                case R.id.search_radio_nt:
                    curs = db.searchTextFromBook(searchText, 2, exactPhrase);
                    break;
                case R.id.search_radio_ap:
                    curs = db.searchTextFromBook(searchText, 3, exactPhrase);
                    break;
            }

            return curs;
        }
    }

    private void showDialog() {
        // A new dialog is created on each call, and hideDialog dismisses only the one now held in
        // pDialog.
        pDialog = new ProgressDialog(SearchActivity.this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    private void hideDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first; the interstitial call is then made with this activity.
        super.onBackPressed();

        // show interstitial ads on back key pressed
        PopUpAds.ShowInterstitialAds(SearchActivity.this);
    }
}

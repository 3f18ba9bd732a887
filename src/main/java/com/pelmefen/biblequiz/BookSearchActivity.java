/*
 * Lets the user search the book text, either across all chapters or only within chapters picked in
 * a multi-choice dialog, and opens the page of a tapped result. A radio group picks the mode:
 * changing it, pressing the search icon or the keyboard Done action each calls makeSearch with the
 * checked button's index. makeSearch clears the shared result lists and starts a background task
 * that fills arrayofSearch1 and arrayofSearch2 from the database; on the UI thread these are
 * appended into arrayofSearch, which backs the list view. A tapped row is checked against the paid
 * chapters and either opens BookMainActivity through nextActivity or the purchase screen.
 */
package com.pelmefen.biblequiz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.BookSearchAdapter;
import com.example.db.DataBaseHelper;
import com.example.item.ItemChapter;
import com.example.util.AdsConstant;
import com.example.util.BiblePreferences;
import com.example.util.PaidUtil;
import com.example.util.PopUpAds;
import com.example.util.PopUpAdsBookSearch;

import java.util.ArrayList;
import java.util.List;

public class BookSearchActivity extends NetworkCheckActivity {
    BiblePreferences preferences;
    ListView lsv_search;
    EditText edt_search;
    BookSearchAdapter adapter;
    ImageButton imageBack;
    TextView titleText;
    ItemChapter objBean;
    RadioGroup rSearchGroup;
    ArrayList<String> itemList;
    DataBaseHelper db;
    /**
     * The list the result adapter is built on and the one item clicks index into; it is only
     * cleared and appended to, never replaced.
     */
    List<ItemChapter> arrayofSearch;
    /**
     * Hold the two query results from the background task until onPostExecute appends them to
     * arrayofSearch.
     */
    List<ItemChapter> arrayofSearch1;
    List<ItemChapter> arrayofSearch2;
    List<ItemChapter> arrayofCategory;
    /**
     * Query text captured when a search starts; passed to the adapter and stored in
     * AdsConstant.SEARCH when a result is opened.
     */
    String search;
    /**
     * Ids of the chapters ticked in the dialog, passed to the restricted queries and stored in
     * AdsConstant.SINGLEIDS.
     */
    String[] ids;
    boolean[] itemsChecked, clicked;
    /**
     * Chapter titles in the same order as arrayofCategory, so dialog index i refers to
     * arrayofCategory.get(i).
     */
    String[] items;
    ImageView ivClear, ivSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are restored before isNightMode is read, so the night or day layout matches
        // the stored setting.
        preferences = BiblePreferences.getInstance();
        preferences.restore();
        setContentView(preferences.isNightMode() ? R.layout.activity_search_book_n : R.layout.activity_search_book);
        PopUpAds.LoadInterstitialAds(getApplicationContext());
        PopUpAdsBookSearch.LoadInterstitialAds(getApplicationContext());
        titleText = (TextView) findViewById(R.id.title_text);
        imageBack = (ImageButton) findViewById(R.id.back_btn);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleText.setText(getResources().getString(R.string.search));

        lsv_search = (ListView) findViewById(R.id.lsv_chapter);
        rSearchGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        edt_search = (EditText) findViewById(R.id.edt_search);
        ivClear = (ImageView) findViewById(R.id.search_cancel_btn);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        arrayofSearch = new ArrayList<ItemChapter>();
        arrayofSearch1 = new ArrayList<ItemChapter>();
        arrayofSearch2 = new ArrayList<ItemChapter>();
        arrayofCategory = new ArrayList<ItemChapter>();

        itemList = new ArrayList<String>();
        // Starts as a zero-length array; toArray returns a new, correctly sized array when the one
        // passed is too small, which is why the result is assigned back.
        items = new String[itemList.size()];

        db = new DataBaseHelper(getApplicationContext());
        arrayofCategory = db.getBookChapter();
        for (int i = 0; i < arrayofCategory.size(); i++) {
            objBean = arrayofCategory.get(i);
            itemList.add(objBean.getTitle());
            // Each pass rebuilds items from the whole list, so after the loop it holds every
            // title; with no chapters it stays zero length and the dialog shows no rows.
            items = itemList.toArray(items);
        }

        // check states of the chapters in the selection dialog
        itemsChecked = new boolean[items.length];
        clicked = new boolean[items.length];

        rSearchGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's position in the group picks the mode: 0 searches all
                // chapters, 1 opens the chapter dialog, and any other index makes makeSearch do
                // nothing.
                int checkedIndex = group.indexOfChild(findViewById(checkedId));
                makeSearch(checkedIndex);

            }
        });
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Masking with IME_MASK_ACTION keeps only the action bits, so flags set on actionId do not
                // stop the DONE match. Returning false leaves the event unconsumed, so default
                // handling still runs.
                switch (actionId & EditorInfo.IME_MASK_ACTION) {
                    case EditorInfo.IME_ACTION_DONE:
                        if (edt_search.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(BookSearchActivity.this, "Please Enter Search", android.widget.Toast.LENGTH_SHORT).show();
                        } else {
                            // With no button checked the id is -1, findViewById gives null and
                            // indexOfChild returns -1, so no search runs.
                            int selectedBtnId = rSearchGroup
                                    .getCheckedRadioButtonId();
                            int checkedIndex = rSearchGroup
                                    .indexOfChild(findViewById(selectedBtnId));
                            makeSearch(checkedIndex);
                        }
                        break;
                }
                return false;
            }

        });
        lsv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // objBean is kept in the field because nextActivity reads it to build the intent.
                objBean = arrayofSearch.get(position);
                // A value of "0" marks a top-level chapter, whose own id is checked; otherwise the
                // field holds the parent id, which is checked instead. Example: id "3" with
                // isSubChapter "12" checks "12".
                String chapterId = objBean.getisSubChapter().equals("0") ? objBean.getId() : objBean.getisSubChapter();
                if (PaidUtil.isChapterIsPaid(chapterId)) {
                    if (preferences.isBookPurchased())
                        nextActivity();
                    else {
                        // CLEAR_TOP brings an existing PaidActivity to the front instead of
                        // stacking another.
                        BookSearchActivity.this.startActivity(new Intent(BookSearchActivity.this, PaidActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                } else
                    nextActivity();
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_search.setText("");
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedBtnId = rSearchGroup
                        .getCheckedRadioButtonId();
                int checkedIndex = rSearchGroup
                        .indexOfChild(findViewById(selectedBtnId));
                makeSearch(checkedIndex);
            }
        });
    }

    private void makeSearch(int checkedIndex) {
        switch (checkedIndex) {
            case 0:
                search = edt_search.getText().toString();
                if (search.length() > 0) {
                    // Clearing is needed because onPostExecute appends with addAll; without it
                    // earlier results would pile up in the list.
                    arrayofSearch.clear();
                    arrayofSearch1.clear();
                    arrayofSearch2.clear();
                    SearchAllChapter();
                } else {
                    Toast.makeText(BookSearchActivity.this, "Please Enter Search", android.widget.Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                        this);
                dialogBuilder.setTitle("Select Chapter");
                // The dialog is rebuilt on every call, so it reappears each time mode 1 is
                // selected.
                dialogBuilder.setMultiChoiceItems(items, clicked,
                        new DialogInterface.OnMultiChoiceClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which, boolean isChecked) {
                                // which is the row index into items, so itemsChecked stays aligned
                                // with arrayofCategory.
                                itemsChecked[which] = isChecked;
                            }
                        });
                dialogBuilder.setPositiveButton("Search",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                ArrayList<String> selectedIds = new ArrayList<String>();
                                // ids starts at length zero, so with nothing ticked the length
                                // check below shows the toast.
                                ids = new String[selectedIds.size()];
                                for (int i = 0; i < items.length; i++) {
                                    if (itemsChecked[i]) {
                                        ItemChapter objBean = arrayofCategory
                                                .get(i);
                                        selectedIds.add(objBean.getId());
                                    }
                                }
                                for (int i = 0; i < selectedIds.size(); i++) {
                                    // The conversion is repeated per element; after the loop ids
                                    // holds every selected id in list order.
                                    ids = selectedIds.toArray(ids);
                                }

                                if (ids.length > 0) {
                                    search = edt_search.getText().toString();
                                    if (search.length() > 0) {
                                        arrayofSearch.clear();
                                        arrayofSearch1.clear();
                                        arrayofSearch2.clear();
                                        SerachOnly();
                                    } else {
                                        Toast.makeText(BookSearchActivity.this, "Please Enter Search", android.widget.Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(BookSearchActivity.this, "Please Select atleast one chapter", android.widget.Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                dialogBuilder.show();
                break;
        }
    }

    private void nextActivity() {
        // Records in the static AdsConstant fields that the page is opened from a search and with
        // which text.
        AdsConstant.ISSEARCH = true;
        AdsConstant.SEARCH = search;
        if (objBean.getisSubChapter().equals("0")) {

            Intent i = new Intent(BookSearchActivity.this,
                    BookMainActivity.class);
            i.putExtra("subchapter", "no");
            // A top-level chapter's id is parsed as its page position, so a non-numeric id throws
            // NumberFormatException here.
            i.putExtra("position", Integer.parseInt(objBean.getId()));
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else {
            Intent i;
            String parentId = objBean.getisSubChapter();
            String id = objBean.getId();
            // Sub-chapter pages are looked up by a key joining "SB_", the parent id and the row id
            // with no separator: parent "12" and id "3" give "SB_123".
            int pagePosition = db.getChapterByPosition("SB_" + parentId + id);
            i = new Intent(BookSearchActivity.this,
                    BookMainActivity.class);
            i.putExtra("subchapter", "yes");
            i.putExtra("position", pagePosition);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        // The interstitial is shown after startActivity has been issued.
        PopUpAdsBookSearch.ShowInterstitialAds(BookSearchActivity.this);
    }

    private void SearchAllChapter() {
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog pDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(BookSearchActivity.this);
                pDialog.setMessage("Loading...");
                // Not cancelable, so the list cannot be tapped while the result lists are being
                // replaced.
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                // Runs off the UI thread and replaces both list references, so they hold only this
                // query's rows.
                arrayofSearch1 = db.getSearchChapter(search);
                arrayofSearch2 = db.getSearch(search);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // Results from getSearchChapter come first, then those from getSearch.
                arrayofSearch.addAll(arrayofSearch1);
                arrayofSearch.addAll(arrayofSearch2);
                if (arrayofSearch.size() != 0) {
                    // False marks an all-chapter search; SerachOnly sets it true and stores the
                    // chapter ids.
                    AdsConstant.ISSEARCHSINGLE = false;

                    adapter = new BookSearchAdapter(
                            BookSearchActivity.this,
                            preferences.isNightMode() ? R.layout.row_search_n : R.layout.row_search, arrayofSearch,
                            search);
                    lsv_search.setAdapter(adapter);
                } else {
                    // With no matches the current adapter stays attached and is told to refresh,
                    // since arrayofSearch, the list it was built on, was cleared.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(BookSearchActivity.this, "Search not found", android.widget.Toast.LENGTH_SHORT).show();
                }

            }
        }.execute();
    }

    private void SerachOnly() {
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog pDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(BookSearchActivity.this);
                pDialog.setMessage("Loading...");
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                // Same flow as SearchAllChapter, but both queries are limited to the chapters in
                // ids.
                arrayofSearch1 = db.getSearchChapterOnly(search, ids);
                arrayofSearch2 = db.getSearchOnly(search, ids);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                arrayofSearch.addAll(arrayofSearch1);
                arrayofSearch.addAll(arrayofSearch2);
                if (arrayofSearch.size() != 0) {
                    AdsConstant.ISSEARCHSINGLE = true;
                    // The ids are stored only when the restricted search found something.
                    AdsConstant.SINGLEIDS = ids;
                    adapter = new BookSearchAdapter(
                            BookSearchActivity.this,
                            preferences.isNightMode() ? R.layout.row_search_n : R.layout.row_search, arrayofSearch,
                            search);
                    lsv_search.setAdapter(adapter);
                } else {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(BookSearchActivity.this, "Search not found", android.widget.Toast.LENGTH_SHORT).show();

                }

            }

        }.execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The interstitial is requested after the default back handling has started finishing the
        // activity.
        PopUpAds.ShowInterstitialAds(this);
    }
}

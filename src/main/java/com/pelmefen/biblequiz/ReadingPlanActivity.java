/*
 * Shows every reading-plan entry as a checkable list row, with a finished percentage and a
 * progress bar above it. onCreate shows the stored percentage first, then starts the
 * getReadingPlan task. That task fetches the whole plan and the already ticked entries off the
 * main thread and hands both to setAdapter, which ticks the matching rows. Each tap adds or
 * removes that entry in the database and moves the stored percentage by one page's share; the
 * delete button wipes both and reloads. The percentage is kept as a running sum in how_many and
 * preferences and is never recounted from the database, so the two stay in step only through these
 * handlers.
 */
package com.pelmefen.biblequiz;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.example.adapter.ReadingPlanAdapter;
import com.example.db.DataBaseHelper;
import com.example.item.ChapterSubChapterResult;
import com.example.util.BiblePreferences;
import com.example.util.PopUpAds;

import java.util.ArrayList;

public class ReadingPlanActivity extends NetworkCheckActivity {

    BiblePreferences preferences;

    DataBaseHelper dataBaseHelper;
    ListView lsv_plan;
    ReadingPlanAdapter mAdapter;
    /**
     * Every plan entry in list order; each load replaces the whole list, so a row position indexes
     * straight into it.
     */
    ArrayList<ChapterSubChapterResult> mReadingList;
    /**
     * Entries already ticked in the database; only setAdapter reads it, to restore the ticks.
     */
    ArrayList<ChapterSubChapterResult> mReadingListSelected;
    /**
     * Entry under the row tapped last; only the click handler uses it.
     */
    ChapterSubChapterResult objBean;
    float percentPerPage;
    float total;
    /**
     * Finished share in percent. It is written to preferences after every change and shown both as
     * two-decimal text and as a whole number on the bar.
     */
    float how_many;

    TextView title,txt_percentage;
    ImageButton imbtn_back,btn_delete;
    ProgressBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_plan);

        // load interstitial ads
        PopUpAds.LoadInterstitialAds(getApplicationContext());

        preferences = BiblePreferences.getInstance();
        title = (TextView)findViewById(R.id.title_text);
        bar = (ProgressBar)findViewById(R.id.progressBar);
        txt_percentage = (TextView)findViewById(R.id.txt_percentage);
        imbtn_back = (ImageButton) findViewById(R.id.back_btn);
        btn_delete = (ImageButton) findViewById(R.id.search_btn);
        btn_delete.setImageResource(R.drawable.ic_delete_white_24dp);
        btn_delete.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.reading_plan));
        lsv_plan = (ListView)findViewById(R.id.listView);
        mReadingList = new ArrayList<ChapterSubChapterResult>();
        mReadingListSelected = new ArrayList<ChapterSubChapterResult>();
        dataBaseHelper = new DataBaseHelper(getApplicationContext());

        // One page's share of 100%, unrounded. With 300 pages, 100/300 = 0.33333334.
        total = dataBaseHelper.getTotalPagesCount(); // get total page count

        // percentage per page
        percentPerPage = 100/total;

        // The running sum of the steps, so checking all 300 pages above gives 100 but for float
        // error.
        how_many = preferences.getReadingPlan();
        String percentText = String.format("%.2f", how_many);
        txt_percentage.setText("Finished: " +percentText+" %");
        // Rounded to two decimals, as shown, then truncated, so 12.99 shows as 12 and 99.99999 as
        // 100.
        bar.setProgress(Math.round(how_many * 100) / 100);
        // Checked right after the bar is set, so the completion toast also appears when a finished
        // plan is reopened.
        progress();

        // The stored percentage is already on screen before the rows arrive, because this load
        // runs in the background.
        new getReadingPlan().execute();

        lsv_plan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // The cast assumes each row view is a CheckedTextView. In multiple choice mode the
                // list has already flipped the row before the listener runs, so isChecked gives
                // the new state: checked means the entry was just ticked.
                CheckedTextView chktv = (CheckedTextView) arg1;
                objBean = mReadingList.get(position);

                if(chktv.isChecked()){
                    // save chk value
                    int verseId = dataBaseHelper.getVerseId(objBean.getChapter(),objBean.getSubChapter());
                    dataBaseHelper.addReadingPlan(verseId);
                    // With 300 pages, ticking three rows from 0 gives about 1.00, shown as
                    // "Finished: 1.00 %" with the bar at 1.
                    how_many = how_many + percentPerPage;

                } else {
                    // remove chk value
                    int verseId = dataBaseHelper.getVerseId(objBean.getChapter(),objBean.getSubChapter());
                    dataBaseHelper.removeReadingPlan(verseId);
                    how_many = how_many - percentPerPage;

                }

                String percentText = String.format("%.2f", how_many);
                // Saved on every tap, so the new sum is kept after the screen is left.
                preferences.setReadingPlan(how_many);
                preferences.save();
                txt_percentage.setText("Finished: " +percentText+" %");
                bar.setProgress(Math.round(how_many * 100) / 100);
                progress();
            }
        });

        imbtn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(ReadingPlanActivity.this)
                        .setTitle(getString(R.string.reading_plan_1))
                        .setMessage(getString(R.string.reading_plan_2))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // delete all data
                                preferences.setReadingPlan(0);
                                preferences.save();
                                mReadingList.clear();
                                mReadingListSelected.clear();
                                txt_percentage.setText("Finished: 0.00 %");
                                how_many = 0;
                                bar.setProgress(0);
                                dataBaseHelper.removeReadingPlanAll();
                                new getReadingPlan().execute();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();
            }
        });
    }

    /**
     * Loads the plan behind a dialog that cannot be cancelled, so no row can be tapped while the
     * lists are being replaced.
     */
    private class getReadingPlan extends AsyncTask<Void, Void, ArrayList<ChapterSubChapterResult>>{

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ReadingPlanActivity.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ArrayList<ChapterSubChapterResult> doInBackground(Void... arg0) {
            // Assigned on the worker thread but read only in setAdapter, which runs from
            // onPostExecute on the main thread after this returns.
            mReadingListSelected = dataBaseHelper.getReadingPlanSelected();
            return dataBaseHelper.getReadingPlan();
        }

        @Override
        protected void onPostExecute(ArrayList<ChapterSubChapterResult> result) {
            super.onPostExecute(result);
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();

            mReadingList = result;
            setAdapter();
        }

    }

    /**
     * Builds a new adapter over mReadingList and ticks each row whose chapter and subchapter both
     * equal those of some selected entry. Multiple choice mode is what lets onItemClick see the
     * toggled state. The nested scan costs rows times selected comparisons, and an empty selection
     * skips it.
     */
    private void setAdapter(){
        mAdapter = new ReadingPlanAdapter(ReadingPlanActivity.this, R.layout.row_reading_plan, mReadingList);
        lsv_plan.setAdapter(mAdapter);
        lsv_plan.setChoiceMode(lsv_plan.CHOICE_MODE_MULTIPLE);
        lsv_plan.setItemsCanFocus(false);

        if(mReadingListSelected.size() > 0){
            for(int i=0; i<mReadingList.size(); i++){
                for(int j=0; j<mReadingListSelected.size(); j++){
                    if((mReadingListSelected.get(j).getChapter() == mReadingList.get(i).getChapter()) &&
                            mReadingListSelected.get(j).getSubChapter() == mReadingList.get(i).getSubChapter()){
                        lsv_plan.setItemChecked(i, true);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // show interstitial ads on back key pressed
        PopUpAds.ShowInterstitialAds(ReadingPlanActivity.this);
    }

    /**
     * Toasts only when the bar reads exactly 100. After rounding and truncation, a sum of 99.996
     * gives round(9999.6) = 10000, and 10000 / 100 = 100, so it counts as done.
     */
    public void progress()
    {
        if(bar.getProgress()==100)
        {
            Toast.makeText(ReadingPlanActivity.this, getResources().getString(R.string.reading_plan_3), Toast.LENGTH_SHORT).show();
        }
    }
}

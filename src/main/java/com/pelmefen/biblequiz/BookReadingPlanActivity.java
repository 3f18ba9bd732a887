/*
 * Tracks progress through a reading plan, shown as a multiple-choice checklist of books with a
 * percentage label and a progress bar. Each book checked adds 100/total percent to a running float
 * kept in preferences, and unchecking subtracts it. The database separately records which book ids
 * are checked. A book that PaidUtil marks as paid can be toggled only when the purchase flag is
 * set; otherwise the check is undone and PaidActivity opens. onResume runs getReadingPlan, which
 * loads all the books and the checked ones in the background, and setAdapter then restores the
 * check marks. The delete button, after confirmation, zeroes the preference, clears the database
 * records and reloads.
 */
package com.pelmefen.biblequiz;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.example.adapter.BookReadingPlanAdapter;
import com.example.db.DataBaseHelper;
import com.example.item.ItemChapter;
import com.example.util.BiblePreferences;
import com.example.util.PaidUtil;
import com.example.util.PopUpAds;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class BookReadingPlanActivity extends NetworkCheckActivity
{

    ImageButton imbtn_back, btn_delete;
    ProgressBar bar;
    ListView lsv_plan;
    DataBaseHelper dataBaseHelper;
    BiblePreferences preferences;
    ItemChapter objBean;
    /**
     * total is the book count from the database, count is one book's share of 100, and how_many is
     * the running finished percentage.
     */
    float total, count, how_many;
    BookReadingPlanAdapter mAdapter;
    ArrayList<ItemChapter> mReadingList;
    ArrayList<ItemChapter> mReadingListSelected;
    TextView txt_percentage, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_plan);
        PopUpAds.LoadInterstitialAds(getApplicationContext());
        preferences = BiblePreferences.getInstance();
        title = (TextView) findViewById(R.id.title_text);
        title.setText(getResources().getString(R.string.reading_plan));
        bar = (ProgressBar) findViewById(R.id.progressBar);
        txt_percentage = (TextView) findViewById(R.id.txt_percentage);
        imbtn_back = (ImageButton) findViewById(R.id.back_btn);
        btn_delete = (ImageButton) findViewById(R.id.search_btn);
        btn_delete.setImageResource(R.drawable.ic_delete_white_24dp);
        btn_delete.setVisibility(View.VISIBLE);
        lsv_plan = (ListView) findViewById(R.id.listView);
        mReadingList = new ArrayList<ItemChapter>();
        mReadingListSelected = new ArrayList<ItemChapter>();
        dataBaseHelper = new DataBaseHelper(getApplicationContext());
        // The division below is done in float, so a total of 0 gives Infinity rather than an
        // exception.
        total = dataBaseHelper.getTotal();
        // Percentage that each finished book adds to the plan, unrounded, so that all the books
        // add up to 100 but for float error. With a total of 7, 100/7 = 14.285714.
        count = 100 / total;
        // The percentage comes from preferences and is not recounted from the checked ids. It
        // stays in step with the database only because each toggle and the delete update both.
        how_many = preferences.getReadingPlanBook();
        // String.format uses the default locale here, so the decimal separator may be a comma.
        String percent = String.format("%.2f", how_many);
        txt_percentage.setText("Finished: " + percent + " %");
        // The bar receives the value rounded to two decimals, as shown, then truncated to an int:
        // 14.285714 shows as 14, and 7 × 14.285714 = 99.99999 shows as 100.
        bar.setProgress(Math.round(how_many * 100) / 100);
        // A plan already at 100 shows the completion toast again each time the screen is created.
        progress();
        lsv_plan.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
        {
            objBean = mReadingList.get(+arg2);
            // The row view is cast to CheckedTextView. In CHOICE_MODE_MULTIPLE the ListView
            // toggles the row's checked state before this listener runs, so isChecked already
            // holds the new state.
            CheckedTextView checkedTextView = (CheckedTextView) arg1;
            if (PaidUtil.isChapterIsPaid(objBean.getId()) == true)
            {
                if (preferences.isBookPurchased() == true)
                {
                    if (checkedTextView.isChecked())
                    {
                        String id = objBean.getId();
                        dataBaseHelper.addReadingPlanBook(id);
                        // With a total of 7, checking a book moves how_many from 0 to 14.285714.
                        how_many = how_many + count;
                    }
                    else
                    {
                        String id = objBean.getId();
                        dataBaseHelper.removeReadingPlanBook(id);
                        how_many = how_many - count;
                    }
                    String percent = String.format("%.2f", how_many);
                    // The new percentage is saved after every toggle, so leaving the screen loses
                    // nothing.
                    preferences.setReadingPlanBook(how_many);
                    preferences.save();

                    txt_percentage.setText("Finished: " + percent + " %");
                    bar.setProgress(Math.round(how_many * 100) / 100);
                    progress();
                }
                else
                {
                    // Both the view and the ListView's own checked state are reset; resetting only
                    // the view would let the list check the row again on its next layout.
                    checkedTextView.setChecked(false);
                    lsv_plan.setItemChecked(arg2, false);
                    Intent in = new Intent(BookReadingPlanActivity.this, PaidActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                }
            }
            else
                {
                    // Books that are not paid take the same add or remove path without the
                    // purchase check.
                    if (checkedTextView.isChecked())
                    {
                        String id = objBean.getId();
                        dataBaseHelper.addReadingPlanBook(id);
                        how_many = how_many + count;
                    }
                    else
                    {
                        String id = objBean.getId();
                        dataBaseHelper.removeReadingPlanBook(id);
                        how_many = how_many - count;
                    }
                    String percent = String.format("%.2f", how_many);
                    preferences.setReadingPlanBook(how_many);
                    preferences.save();

                    txt_percentage.setText("Finished: " + percent + " %");
                    bar.setProgress(Math.round(how_many * 100) / 100);
                    progress();
                }
            }
        });

        imbtn_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button resets the plan; the negative button just closes the
                // dialog.
                new AlertDialog.Builder(BookReadingPlanActivity.this).setTitle(getString(R.string.reading_plan_1)).setMessage(getString(R.string.reading_plan_2)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The reset clears the preference, the in-memory lists, the bar and the
                        // database records, and then reloads, so the list comes back with nothing
                        // checked.
                        preferences.setReadingPlanBook(0.0F);
                        preferences.save();
                        mReadingList.clear();
                        mReadingListSelected.clear();
                        txt_percentage.setText("Finished: 0.00 %");
                        how_many = 0;
                        bar.setProgress(0);
                        dataBaseHelper.removeReadingPlanAllBook();
                        // A new task object is made because an AsyncTask instance can be executed
                        // only once.
                        new getReadingPlan().execute();
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        }
                }).setIcon(android.R.drawable.ic_dialog_info).show();
            }
        });
    }

    private void setAdapter()
    {
        mAdapter = new BookReadingPlanAdapter(BookReadingPlanActivity.this, R.layout.row_reading_plan_book, mReadingList);
        lsv_plan.setAdapter(mAdapter);
        // Multiple-choice mode is set here, and checks are then applied by matching ids between
        // the two lists, in n times m comparisons.
        lsv_plan.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lsv_plan.setItemsCanFocus(false);
        if(mReadingListSelected.size() > 0) {

            for (int i = 0; i < mReadingList.size(); i++)
            {
                for (int k = 0; k < mReadingListSelected.size(); k++)
                {
                    if (mReadingListSelected.get(k).getId().equals(mReadingList.get(i).getId()))
                    {
                        lsv_plan.setItemChecked(i, true);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        PopUpAds.ShowInterstitialAds(this);
    }

    private class getReadingPlan extends AsyncTask<Void, Void, ArrayList<ItemChapter>>
    {
        ProgressDialog pDialog;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pDialog = new ProgressDialog(BookReadingPlanActivity.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ArrayList<ItemChapter> doInBackground(Void... arg0)
        {
            // The selected list is assigned on the background thread and is read only in
            // setAdapter, which onPostExecute calls on the main thread after this returns.
            mReadingListSelected = dataBaseHelper.getReadingPlanBookSelected();
            return dataBaseHelper.getReadingPlanBook();
        }

        @Override
        protected void onPostExecute(ArrayList<ItemChapter> result)
        {
            super.onPostExecute(result);
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
            // The loaded list replaces mReadingList, which the item click handler indexes by
            // position.
            mReadingList = result;
            setAdapter();

        }
    }

    public void progress()
    {
        // The toast appears only when the bar reads exactly 100 after rounding. Seven books at
        // 14.285714 each reach 99.99999, which the bar shows as 100.
        if(bar.getProgress() == 100)
        {
            Toast.makeText(this,getResources().getString(R.string.reading_plan_3),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onResume also follows onCreate, so the first load happens here. The list and check marks
        // reload on every return, for example from PaidActivity.
        new getReadingPlan().execute();
    }

}

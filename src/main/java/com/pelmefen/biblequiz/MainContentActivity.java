/*
 * Lets the user step from a book to a chapter to a verse across three tabs, then opens the chosen
 * verse in MainActivity. The fragments report taps through the ContentListener callbacks. Each
 * callback updates the shared ChapterId, SubChapterId and Title fields, moves to the next tab and
 * makes the adapter rebuild every page from those fields. Interstitial ads are loaded here and
 * shown on back navigation and after a verse is opened.
 */
package com.pelmefen.biblequiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.contentinterface.ContentListener;
import com.example.db.DataBaseHelper;
import com.example.fragment.ChapterFragment;
import com.example.fragment.SubChapterFragment;
import com.example.fragment.SubSubChapterFragment;
import com.example.util.PopUpAds;
import com.example.util.PopUpAdsVerse;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class MainContentActivity extends NetworkCheckActivity implements ContentListener {

    // Variables
    String Title;
    ViewPagerAdapter adapter;
    DataBaseHelper dbHelper;
    ArrayList<String> mFragmentTitleList = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    // Widgets
    TextView txt_title;
    ImageButton imbtn_back;
    /**
     * onCreate always overwrites this initial value with the "id" extra, and SubChapterId keeps
     * its 1 until a chapter is tapped.
     */
    int ChapterId = 6630;
    int SubChapterId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_content);
        PopUpAds.LoadInterstitialAds(getApplicationContext());
        PopUpAdsVerse.LoadInterstitialAds(getApplicationContext());
        dbHelper = new DataBaseHelper(getApplicationContext());
        // A missing "id" extra gives 0, which then drives both the title lookup and every page the
        // adapter builds.
        ChapterId = getIntent().getIntExtra("id", 0);
        imbtn_back = (ImageButton) findViewById(R.id.back_btn);
        // Widgets
        txt_title = (TextView) findViewById(R.id.title_text);
        Title = dbHelper.getChapterNameById(ChapterId);
        txt_title.setText(Title);
        // getPageTitle reads this list by position, so its order must match getItem and the count
        // of 3.
        mFragmentTitleList.add("Book");
        mFragmentTitleList.add("Chapter");
        mFragmentTitleList.add("Verse");
        tabLayout =  findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.main_page_frame_container);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        imbtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Title is kept so onChapterPressed can add the chapter number to it; for example, title "X"
     * and subChapterId 3 show "X 3".
     */
    @Override
    public void onBookPressed(int Id, String Title) {
        txt_title.setText(Title);
        this.Title = Title;
        ChapterId = Id;
        viewPager.setCurrentItem(1);
        // Because getItemPosition returns POSITION_NONE, this call throws away the cached pages
        // and calls getItem again with the new ids. Without it, the chapter and verse tabs would
        // keep the previous book.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChapterPressed(int id, int subChapterId) {
        ChapterId = id;
        SubChapterId = subChapterId;
        txt_title.setText(Title + " " + subChapterId);
        viewPager.setCurrentItem(2);
        adapter.notifyDataSetChanged();
    }

    /**
     * The selection goes to MainActivity as extras. FLAG_ACTIVITY_CLEAR_TOP means that if a
     * MainActivity is already in the task, the activities above it, this one included, are closed.
     */
    @Override
    public void onVersePressed(int id, int subChapterId, int rank) {
        Intent i = new Intent(MainContentActivity.this, MainActivity.class);
        i.putExtra("chapter_id", id);
        i.putExtra("subchapter_id", subChapterId);
        i.putExtra("rank", rank);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        PopUpAdsVerse.ShowInterstitialAds(MainContentActivity.this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PopUpAds.ShowInterstitialAds(MainContentActivity.this);
    }

    /**
     * Pages are built on demand from the activity's current fields rather than from values
     * captured at construction.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the book list, 1 the chapters of ChapterId, and any other position the
            // verses of ChapterId and SubChapterId. getCount limits positions to 0..2.
            if (position == 0) {
                return ChapterFragment.newInstance(ChapterId);
            } else if (position == 1) {
                return SubChapterFragment.newInstance(ChapterId);
            } else{
                return SubSubChapterFragment.newInstance(ChapterId, SubChapterId);
            }

        }

        @Override
        public CharSequence getPageTitle(int position){
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * Reporting every page as stale is what lets notifyDataSetChanged replace the fragments
         * instead of reusing them.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}

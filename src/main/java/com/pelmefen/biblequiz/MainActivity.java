/*
 * Hosts the main reading screen: a ViewPager with one MainSlideFragment per database page, plus a
 * side drawer of menu rows that launch other screens. onCreate loads the preferences, builds the
 * pager at the saved page, and then lets any intent extras move it to a given chapter, verse, note
 * or selection. ScreenSlidePagerAdapter keeps a map of its live fragments keyed by one-based page
 * number, so both the scroll-on-open code and the back handling can reach the visible fragment.
 * The current page is written to the preferences in onPause, and purchase callbacks from the
 * billing client update the stored flags.
 */
package com.pelmefen.biblequiz;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.example.db.DataBaseHelper;
import com.example.fragment.MainSlideFragment;
import com.example.item.ChapterSubChapterResult;
import com.example.reminder.ReminderActivity;
import com.example.util.BiblePreferences;
import com.example.util.InAppBillingClient;
import com.example.util.InAppBillingClientListener;
import com.example.util.PaidUtil;
import com.example.util.VideoAds;
import com.example.view.SwitchButton;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends NetworkCheckActivity implements ViewPager.OnPageChangeListener, InAppBillingClientListener {

    protected ViewPager mPager;
    protected BiblePreferences preferences;
    protected TextView titleText;
    ScreenSlidePagerAdapter mPagerAdapter;
    DataBaseHelper dbHelper;
    /**
     * Side drawer menu rows; each click listener below either starts another activity or acts in
     * place.
     */
    LinearLayout lyt_settings, lyt_bookmark, lyt_notes, lyt_night, lyt_highlight, lyt_exit, lyt_ads, lyt_feedback, lyt_rate, lyt_more, lyt_verse_day;
    LinearLayout lyt_share, lyt_about, lyt_reminder, lyt_reading_plan, lyt_commentary, lyt_read_bible;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mDrawerPane;
    private TextView title;
    ImageButton img_drawer, img_right, img_left, img_search;
    SwitchButton sb_Night;
    /**
     * Total page count taken from the database in onCreate; it is also the adapter's item count
     * and the upper bound used when restoring the saved page.
     */
    private int numPages;
    int chapterId;
    /**
     * Set from the "note" extra; when true, the opening scroll targets a note instead of a plain
     * verse rank, and it is reset once that scroll is issued.
     */
    public boolean scrollToNote = false;
    int rank;
    /**
     * Chapter of the page on screen; setTitle keeps it current, and it is passed to the content
     * and search screens when the title or search button is tapped.
     */
    int searchChapter;
    /**
     * Verse positions to mark as selected; read from the intent only when the "selected" extra is
     * true.
     */
    String[] positionArray;
    public boolean isSelected = false;
    int subchapterId;
    /**
     * One-based page number of the page on screen, set by setTitle; it matches the adapter's map
     * keys.
     */
    int currentPosition;
    private InAppBillingClient inAppBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = BiblePreferences.getInstance();
        preferences.restore();

        // The preferences are restored before this line because they decide which of the two
        // layouts (night or day) is inflated.
        setContentView(preferences.isNightMode() ? R.layout.activity_main_n : R.layout.activity_main);

        if (preferences.isScreenStay()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        inAppBillingClient = new InAppBillingClient(this, this);

        dbHelper = new DataBaseHelper(getApplicationContext());
        mPager = (ViewPager) findViewById(R.id.main_page_frame_container);
        title = (TextView) findViewById(R.id.main_page_title_text);
        // Refers to the same view as title; setTitle writes the header text through this field.
        titleText = (TextView) findViewById(R.id.main_page_title_text);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerPane = (LinearLayout) findViewById(R.id.drawerPane);

        lyt_bookmark = (LinearLayout) findViewById(R.id.menu_bookmarks);
        lyt_notes = (LinearLayout) findViewById(R.id.menu_notes);
        lyt_highlight = (LinearLayout) findViewById(R.id.menu_highlights);
        lyt_settings = (LinearLayout) findViewById(R.id.menu_settings);
        lyt_ads = (LinearLayout) findViewById(R.id.menu_no_advertising);
        lyt_feedback = (LinearLayout) findViewById(R.id.menu_feedback);
        lyt_exit = (LinearLayout) findViewById(R.id.menu_exit);
        lyt_night = (LinearLayout) findViewById(R.id.menu_day_night);
        lyt_rate = (LinearLayout) findViewById(R.id.menu_rate);
        lyt_about = (LinearLayout) findViewById(R.id.menu_about);
        lyt_share = (LinearLayout) findViewById(R.id.menu_share);
        lyt_more = (LinearLayout) findViewById(R.id.menu_moreapp);
        lyt_verse_day = (LinearLayout) findViewById(R.id.menu_verse_of_day);
        lyt_reminder = (LinearLayout) findViewById(R.id.menu_reminder);
        lyt_reading_plan = (LinearLayout) findViewById(R.id.menu_reading_plan);
        lyt_commentary = (LinearLayout) findViewById(R.id.menu_commentary);
        lyt_read_bible = (LinearLayout) findViewById(R.id.menu_read_bible);

        img_drawer = (ImageButton) findViewById(R.id.main_page_menu_btn);
        img_search = (ImageButton) findViewById(R.id.main_page_search_btn);
        img_left = (ImageButton) findViewById(R.id.left);
        img_right = (ImageButton) findViewById(R.id.right);
        sb_Night = (SwitchButton) findViewById(R.id.sb_night);

        lyt_exit.setVisibility(View.GONE);

        // Must be read before initPager, because the adapter's getCount and the clamping of the
        // saved page both depend on it.
        numPages = dbHelper.getTotalPagesCount();


        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, MainContentActivity.class);
                i.putExtra("id", searchChapter);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, SearchActivity.class);
                i.putExtra("search", searchChapter);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // Runs before the intent extras are read, so a chapter passed in the extras overrides the
        // page saved in the preferences.
        initPager();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            chapterId = bundle.getInt("chapter_id");
            subchapterId = bundle.getInt("subchapter_id");
            rank = bundle.getInt("rank");
            scrollToNote = bundle.getBoolean("note");
            isSelected = bundle.getBoolean("selected");
            searchChapter = chapterId;
            if (isSelected) {
                positionArray = bundle.getStringArray("positionArray");
            }

            // The database returns a one-based page number; for example 42 means pager index 41
            // and fragment map key 42, which is why the next lines subtract one and why
            // getFragment uses the value unchanged.
            int position = dbHelper.getPositionByChapter(chapterId, subchapterId);

            // move current position in the viewpager & setTitle
            mPager.setCurrentItem(position - 1);
            setTitle(position - 1);

            // The adapter creates the fragment only when the pager builds that page, so right
            // after setCurrentItem it may still be missing from the map.
            MainSlideFragment fragment = (MainSlideFragment) mPagerAdapter.getFragment(position);
            if (scrollToNote) {
                if (fragment != null) {
                    fragment.scrollListToNote(chapterId, subchapterId, rank);
                } else {
                    // If the fragment is missing, the note scroll is retried once after 300 ms; if
                    // the fragment still isn't there, the scroll is skipped.
                    mPager.postDelayed(new DelayedScroll(chapterId, subchapterId, rank, position), 300);
                }
                scrollToNote = false;
            } else {
                if (fragment != null) {
                    fragment.scrollListTo(rank);
                    if (isSelected) {
                        fragment.setSomeItemSelected(positionArray);
                    }
                } else {
                    // Same delayed retry for a plain rank scroll; the runnable reads isSelected
                    // and positionArray when it runs, not when it is posted.
                    mPager.postDelayed(new DelayedScrollSimple(rank, position), 300);
                }
            }
        }
        img_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideSideMenu();
            }
        });

        lyt_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(MainActivity.this, BookMarkActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lyt_notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(MainActivity.this, NoteActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lyt_highlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(MainActivity.this, HighlightActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lyt_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                intent.putExtra("isbook", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lyt_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(MainActivity.this, PaidActivity.class);
                intent.putExtra("isRemoveAd", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lyt_night.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Night mode is applied only through the layout chosen in onCreate, so the flag is
                // flipped and saved, and the activity is then finished and restarted with the same
                // intent to inflate the other layout.
                preferences.setNightMode(!preferences.isNightMode());
                preferences.save();
                finish();
                startActivity(getIntent());
            }
        });

        sb_Night.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checked state passed in is ignored; the stored flag is simply inverted, so
                // the switch and the drawer row have the same effect.
                preferences.setNightMode(!preferences.isNightMode());
                preferences.save();
                finish();
                startActivity(getIntent());
            }
        });

        lyt_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(MainActivity.this, ReminderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lyt_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateApp();
            }
        });

        lyt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareApp();

            }
        });

        lyt_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens whatever URI the play_more_apps string resource holds, with an ACTION_VIEW
                // intent.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_more_apps))));
            }
        });

        lyt_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lyt_verse_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                VerseDay();
            }
        });

        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one page forward with animation; ViewPager clamps the index into range, so
                // pressing this on the last page leaves the pager where it is.
                mPager.setCurrentItem(getItem(+1), true);
            }
        });

        img_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPager.setCurrentItem(getItem(-1), true);
            }
        });

        lyt_reading_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(MainActivity.this, ReadingPlanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lyt_commentary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(MainActivity.this, BookMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lyt_read_bible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading is what this activity already shows, so the row only closes the drawer.
                mDrawerLayout.closeDrawer(mDrawerPane);
            }
        });
    }

    /**
     * Returns the pager index offset from the current one by i; for example, with current index
     * 10, getItem(-1) gives 9.
     */
    private int getItem(int i) {
        return mPager.getCurrentItem() + i;
    }

    public void showHideSideMenu() {
        if (mDrawerLayout.isDrawerOpen(mDrawerPane)) {
            mDrawerLayout.closeDrawer(mDrawerPane);
        } else {
            mDrawerLayout.openDrawer(mDrawerPane);
        }
    }

    /**
     * Wires the adapter and this activity as page listener, keeps two pages on each side alive,
     * and opens the saved page clamped to the last index; for example, a saved page of 1200 with
     * numPages 1189 opens index 1188.
     */
    protected void initPager() {
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(this);
        mPager.setOffscreenPageLimit(2);
       mPager.setCurrentItem(preferences.getCurrentPageBible() < numPages
                ? preferences.getCurrentPageBible() : numPages - 1);

        // init title text
        setTitle(preferences.getCurrentPageBible()< numPages
                ? preferences.getCurrentPageBible()  : numPages - 1);
    }

    @Override
    public void onPageSelected(int position) {
        // Fires for every page change, whether from swiping or from the arrow buttons, so the
        // header and searchChapter follow the visible page.
        setTitle(position);
    }

    @Override
    public void setTitle(int position) {
        // Converts the zero-based pager index to the one-based page number that the database
        // lookup and the fragment map use.
        int postion = position + 1;
        // set the title of the current position
        ChapterSubChapterResult result = dbHelper.getChapterByPosition(postion);
        if (result != null) {
            try {
                // Header shows the book title followed by the subchapter number; any error here is
                // logged and leaves the previous title and fields unchanged.
                titleText.setText(result.title + " " + result.subChapter);
                // used when the title or the search button is clicked
                searchChapter = result.chapter;
                currentPosition = postion;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        // Stores the page before the activity leaves the foreground, so initPager can reopen it on
        // the next launch.
        saveCurrentPage();
        super.onPause();
    }

    protected void saveCurrentPage() {
        preferences.setCurrentPageBible(mPager.getCurrentItem());
        preferences.save();
    }

    /**
     * def: unselects selected items and hides side bar buttons
     */
    public boolean hideSelectionsIfNeeded() {
        // currentPosition is already one-based, so it can be used directly as the adapter's map
        // key.
        MainSlideFragment fragment = (MainSlideFragment) mPagerAdapter.getFragment(currentPosition);
        if (fragment != null && fragment.isMenuButtonShow()) {
            fragment.hideMenuButton();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {

        // Back first dismisses the fragment's selection menu, and only a second press with no menu
        // showing reaches the default handling.
        if (!hideSelectionsIfNeeded()) {
            super.onBackPressed();
        }
    }

    private void ShareApp() {
        // The share text is the shareapp string resource followed by this app's package name.
        String msg = getResources().getString(
                R.string.shareapp)
                + getPackageName();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        intent.setType("text/plain");
        startActivity(intent);
    }

    private void RateApp() {
        String packageId = getPackageName();
        try {
            // Tries the store app's market scheme first; if no activity can handle it, the catch
            // opens the web store page for the same package.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId)));
        } catch (ActivityNotFoundException ex) {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageId)));
        }
    }

    private void VerseDay() {

        final Dialog mDialog;
        mDialog = new Dialog(this);
        Window window = mDialog.getWindow();
        // The no-title feature has to be requested before setContentView below, or the window
        // rejects it.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(preferences.isNightMode() ? R.layout.verse_of_day_n : R.layout.verse_of_day);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // A zero color is fully transparent, so only the dialog layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));

        TextView tv = (TextView) mDialog.findViewById(R.id.textView);
        ImageButton back_btn = (ImageButton) mDialog.findViewById(R.id.back_btn);
        Button btn_view_in = (Button) mDialog.findViewById(R.id.btn_view_in);

        tv.setTextIsSelectable(true);
        // The verse of the day is stored as HTML and rendered through Html.fromHtml; the text is
        // selectable so it can be copied.
        tv.setText(Html.fromHtml(preferences.getVerse_of_day()));

        btn_view_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, MainActivity.class);
                i.putExtra("chapter_id", preferences.getVerse_of_chapter());
                i.putExtra("subchapter_id", preferences.getVerse_of_sub_chapter());
                // The stored rank is one-based, while the rank extra is used as a zero-based list
                // position, so one is subtracted; 0 stays 0 so the value never becomes negative.
                // For example, a stored rank of 5 sends 4.
                i.putExtra("rank", preferences.getVerse_of_rank() == 0 ? 0 : preferences.getVerse_of_rank() - 1);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Starts this same activity with the verse's chapter, subchapter and rank, so
                // onCreate goes through its extras path and scrolls to the verse.
                startActivity(i);
                mDialog.dismiss();
            }
        });

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the billing client that was created in onCreate with this activity as its
        // listener.
        inAppBillingClient.stopBillingClient();
    }

    @Override
    public void onPurchaseCompletedForAds(boolean status) {
        if (status) {
            preferences.setisPurchased(true);
            preferences.save();

            // After a successful ad-removal purchase, the menu row is hidden and the banner
            // fragment is hidden as well, without restarting the activity.
            lyt_ads.setVisibility(View.GONE);

            Fragment bannerFrag = (Fragment) getSupportFragmentManager().findFragmentById(R.id.adFragment);
            addShowHideListener(bannerFrag);

        } else {
            preferences.setisPurchased(false);
            preferences.save();
        }
    }

    @Override
    public void onPurchaseCompletedForChapter(boolean status) {
        if (status) {
            preferences.setIsBookPurchased(true);
            preferences.save();
        } else {
            if (preferences.isVideoAds()) {
                preferences.setIsBookPurchased(true);
                preferences.save();
            } else {
                if (PaidUtil.IS_VIDEO_AD) {
                    VideoAds.LoadVideoAds(this);
                }
                preferences.setIsBookPurchased(false);
                preferences.save();
            }
         }
    }

    /**
     * Pages come from the database through getChapterByPosition, and every fragment it creates is
     * also put in mPageReferenceMap, so the activity and the delayed scrolls can look up a live
     * page by its one-based number.
     */
    protected class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        // keyed by page index + 1
        private final Map<Integer, MainSlideFragment> mPageReferenceMap = new HashMap<>();

        public ScreenSlidePagerAdapter(FragmentManager fm) {

            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Both branches give position + 1, so index 0 maps to page 1 and index 41 maps to page
            // 42; the check on the line further down can never change the value again.
            position = position == 0 ? 1 : position + 1;
            ChapterSubChapterResult result = dbHelper.getChapterByPosition(position);

            // Assumes the database returns a row for every index below numPages; result is
            // dereferenced without a null check.
            MainSlideFragment fragment = MainSlideFragment.create(result.chapter, result.subChapter);

            position = (position == 0 ? 1 : position);
            mPageReferenceMap.put(position, fragment);

            return fragment;
        }


        @Override
        public int getCount() {
            return numPages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Uses the same index + 1 key as getItem, so a page is dropped from the map when
                // the pager destroys it; an IllegalStateException from the base class is logged
                // instead of crashing.
                mPageReferenceMap.remove(position + 1);
                super.destroyItem(container, position, object);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Returns null for pages that are not currently held, for example pages more than two away
         * from the visible one, or pages not yet built.
         */
        public Fragment getFragment(int key) {
            return mPageReferenceMap.get(key);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            //we do not call super
        }
    }

    /**
     * Despite its name, this method only hides the given fragment; commitAllowingStateLoss lets
     * the hide go through even if the purchase callback arrives after the activity's state has
     * been saved.
     */
    void addShowHideListener(Fragment frag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.hide(frag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Runnable posted from onCreate when the target page's fragment did not exist yet; pageIndex
     * is the one-based map key and position is the verse rank to scroll to.
     */
    private class DelayedScrollSimple implements Runnable {
        private final int position;
        private final int pageIndex;

        public DelayedScrollSimple(int position, int pageIndex) {
            this.position = position;
            this.pageIndex = pageIndex;
        }

        @Override
        public void run() {
            MainSlideFragment fragment = (MainSlideFragment) mPagerAdapter.getFragment(pageIndex);
            if (fragment != null) {
                fragment.scrollListTo(position);
                if (isSelected) {
                    fragment.setSomeItemSelected(positionArray);
                }
            }
        }
    }

    /**
     * Note counterpart of DelayedScrollSimple; position carries the rank passed to
     * scrollListToNote, and nothing happens if the fragment is still absent when it runs.
     */
    private class DelayedScroll implements Runnable {
        private final int chapter;
        private final int subChapter;
        private final int position;
        private final int pageIndex;

        public DelayedScroll(int chapter, int subChapter, int position, int pageIndex) {
            this.chapter = chapter;
            this.subChapter = subChapter;
            this.position = position;
            this.pageIndex = pageIndex;
        }

        @Override
        public void run() {
            MainSlideFragment fragment = (MainSlideFragment) mPagerAdapter.getFragment(pageIndex);
            if (fragment != null) {
                fragment.scrollListToNote(chapter, subChapter, position);
            }
        }
    }

}

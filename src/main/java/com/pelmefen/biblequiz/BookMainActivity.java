/*
 * Shows a book as horizontally swiped pages, one WebView per database row, and hosts the side
 * drawer that opens the app's other screens. Rows come from DataBaseHelper.getContent into
 * arrayofContent, and ContentAdapter renders each row's HTML. The selected page index is written
 * to BiblePreferences whenever an accessible page is selected, so a launch without extras resumes
 * there. Arrow buttons and swipes pass through the same paid-chapter gate, which opens
 * PaidActivity for unpurchased content and snaps the pager back to the saved page. Billing
 * callbacks set the purchase flags that this gate reads, and EventBus hands verse dialogs back so
 * they can be rebuilt after a configuration change.
 */
package com.pelmefen.biblequiz;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.backup.BackupUtil;
import com.example.db.DataBaseHelper;
import com.example.dialog.BookDialog;
import com.example.event.CreateDialogEvent;
import com.example.item.ItemChapter;
import com.example.reminder.ReminderActivity;
import com.example.util.AdsConstant;
import com.example.util.BiblePreferences;
import com.example.util.ExitDialogConfirm;
import com.example.util.InAppBillingClient;
import com.example.util.InAppBillingClientListener;
import com.example.util.MyWebView;
import com.example.util.PaidUtil;
import com.example.util.UrlUtil;
import com.example.util.VideoAds;
import com.example.verseofday.Verse_Of_Day;
import com.example.view.RatingDialog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Listens to its own pager for page selection, and receives purchase results from the
 * InAppBillingClient it creates in onCreate.
 */
public class BookMainActivity extends NetworkCheckActivity
        implements ViewPager.OnPageChangeListener, InAppBillingClientListener {
    protected ViewPager mPager;
    protected TextView titleText;
    ImageView img_chapter, img_left, img_right, img_note, img_bookmark;
    DataBaseHelper dbHelper;
    /**
     * arrayofContent holds the pager's rows in page order. Every page index used here, whether
     * saved, computed or passed in, is an index into this list.
     */
    List<ItemChapter> arrayofContent, arrayofContent1, arrayofTitle;
    ImageButton img_drawer, img_search;
    LinearLayout lyt_read_bible, lyt_reading_plan, lyt_bookmark, lyt_notes, lyt_highlight, lyt_settings, lyt_ads,
            lyt_exit, lyt_rate, lyt_about, lyt_share, lyt_more, lyt_verse_day, lyt_reminder, lyt_commentary;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mDrawerPane;
    /**
     * Shared scratch row: click handlers, onPageSelected, SetActionBarTitle, FirstFav and the
     * adapter all reassign it, so its value cannot be relied on from one call to the next.
     */
    ItemChapter objBean;
    ContentAdapter adapter;
    /**
     * Cursor from the latest favourite query. Each query method closes it before returning.
     */
    Cursor getBookMark;
    /**
     * Last verse dialog reported through CreateDialogEvent. onConfigurationChanged replaces it if
     * it is still showing.
     */
    private BookDialog bookDialog;
    private InAppBillingClient inAppBillingClient;

    protected BiblePreferences preferences;

    /**
     * Empty body with no super call, so nothing is written to the outgoing bundle. When there are
     * no extras, onCreate restores the page from preferences instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Hex text colour without the leading '#'. instantiateItem sets it from night mode just before
     * it is placed into the page CSS.
     */
    String textcolor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore preferences
        preferences = BiblePreferences.getInstance();
        // Preferences must be restored first, because the layout choice, the keep-screen-on flag
        // and the start page below all read them.
        preferences.restore();

        // Night mode picks a separate layout. Both layouts must define every id looked up below,
        // because each lookup result is dereferenced without a check.
        if (preferences.isNightMode()) {
            setContentView(R.layout.activity_book_main_n);

        } else {
            setContentView(R.layout.activity_book_main);
        }

        if (preferences.isScreenStay()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The activity is its own billing listener. The client is stopped in onDestroy.
        inAppBillingClient = new InAppBillingClient(this, this);

        // Needed for onEvent to receive CreateDialogEvent. It is balanced by unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        mPager = (ViewPager) findViewById(R.id.main_page_frame_container);
        mPager.addOnPageChangeListener(this);
        dbHelper = new DataBaseHelper(getApplicationContext());
        titleText = (TextView) findViewById(R.id.txt_title);
        img_chapter = (ImageView) findViewById(R.id.chapter_btn);
        img_left = (ImageView) findViewById(R.id.img_prev);
        img_right = (ImageView) findViewById(R.id.img_next);
        img_note = (ImageView) findViewById(R.id.note_btn);
        img_bookmark = (ImageView) findViewById(R.id.bookmark_btn);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerPane = (LinearLayout) findViewById(R.id.drawerPane);
        lyt_bookmark = (LinearLayout) findViewById(R.id.menu_bookmarks);
        lyt_notes = (LinearLayout) findViewById(R.id.menu_notes);
        lyt_highlight = (LinearLayout) findViewById(R.id.menu_highlights);
        lyt_settings = (LinearLayout) findViewById(R.id.menu_settings);
        lyt_ads = (LinearLayout) findViewById(R.id.menu_no_advertising);
        lyt_exit = (LinearLayout) findViewById(R.id.menu_exit);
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
        img_search = (ImageButton) findViewById(R.id.search_btn);

        // The highlights entry is always hidden on this screen.
        lyt_highlight.setVisibility(View.GONE);

        arrayofContent = new ArrayList<ItemChapter>();
        arrayofContent1 = new ArrayList<ItemChapter>();
        arrayofTitle = new ArrayList<ItemChapter>();
        // Replaces the empty list allocated just above with the rows loaded from the database.
        arrayofContent = dbHelper.getContent();
        // The adapter reads arrayofContent live in getCount, so the rows must be loaded before the
        // adapter is set.
        adapter = new ContentAdapter();
        mPager.setAdapter(adapter);
        // Keeps one page on each side of the current one. Pages further away are removed through
        // destroyItem.
        mPager.setOffscreenPageLimit(1);

        // When extras are present, they must include a "subchapter" string, because equals is
        // called on it directly.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With "yes", "position" is a 1-based page number, so position 5 opens page index 4.
            // Otherwise "position" is turned into a string and mapped by getChapterByPosition to a
            // 1-based page, which is reduced by one in the same way. In both cases the page is
            // saved as the resume point.
            if (bundle.getString("subchapter").equals("yes")) {
                mPager.setCurrentItem(bundle.getInt("position") - 1);
                SetActionBarTitle(bundle.getInt("position") - 1);
                preferences.setCurrentPageBook(bundle.getInt("position") - 1);
                preferences.save();
            } else {
                String val = String.valueOf(bundle.getInt("position"));
                int pagePosition = dbHelper.getChapterByPosition(val);
                mPager.setCurrentItem(pagePosition - 1);
                SetActionBarTitle(pagePosition - 1);
                preferences.setCurrentPageBook(pagePosition - 1);
                preferences.save();
            }
        } else {

            // No extras: resume at the page saved by onPageSelected or by a previous launch.
            SetActionBarTitle(preferences.getCurrentPageBook());
            mPager.setCurrentItem(preferences.getCurrentPageBook());
        }


        titleText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A top-level row has getisSubChapter "0" and opens the chapter list. Any other
                // value is the parent chapter id, which selects the sub-chapter list and looks up
                // its title.
                int position = mPager.getCurrentItem();
                objBean = arrayofContent.get(position);
                if (objBean.getisSubChapter().equals("0")) {
                    Intent intent = new Intent(BookMainActivity.this, BookChapterActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BookMainActivity.this, BookSubChapterActivity.class);
                    intent.putExtra("chapterid", objBean.getisSubChapter());
                    intent.putExtra("chaptername", dbHelper.getChapterTile(objBean.getisSubChapter()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        img_chapter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookMainActivity.this, BookChapterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });
        img_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookMainActivity.this, BookSearchActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        img_bookmark.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A top-level row is bookmarked in table Chapter, keyed by id. A sub-chapter row
                // is bookmarked in SubChapter, keyed by SubChapterId. Either way the row id is
                // parsed as an int, so it must be numeric.
                int position = mPager.getCurrentItem();
                objBean = arrayofContent.get(position);

                if (objBean.getisSubChapter().equals("0")) {
                    add_remove_favourite("Chapter", "id", Integer.parseInt(objBean.getId()));
                } else {
                    add_remove_favourite("SubChapter", "SubChapterId", Integer.parseInt(objBean.getId()));
                }
            }
        });


        lyt_bookmark.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(BookMainActivity.this, BookBookMarkActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        lyt_notes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(BookMainActivity.this, BookNoteActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        img_note.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                // Sends the current row's id, its sub-chapter marker and its title to the note
                // editor.
                int position = mPager.getCurrentItem();
                objBean = arrayofContent.get(position);
                Intent intent = new Intent(BookMainActivity.this, AddNoteBookActivity.class);
                intent.putExtra("id", objBean.getId());
                intent.putExtra("issub", objBean.getisSubChapter());
                intent.putExtra("title", objBean.getTitle());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        img_right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Forward arrow. The bound check comes first: on the last page, index size-1, next
                // equals size and nothing happens.
                int next = getItem(+1);

                if (next <= (arrayofContent.size() - 1)) {
                    objBean = arrayofContent.get(next);
                    // The paid lookup uses the row's own id for a top-level row and the parent id
                    // for a sub-chapter row, so every sub-chapter of a paid chapter is locked with
                    // it.
                    if (objBean.getisSubChapter().equals("0")) {
                        if (PaidUtil.isChapterIsPaid(objBean.getId())) {
                            if (preferences.isBookPurchased()) {
                                mPager.setCurrentItem(getItem(+1), true);
                            } else {
                                // Locked and not purchased: open the paywall and return the title
                                // and pager to the saved page. That page is only saved once it has
                                // passed the gate.
                                Intent intent = new Intent(BookMainActivity.this, PaidActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                SetActionBarTitle(preferences.getCurrentPageBook());
                                mPager.setCurrentItem(preferences.getCurrentPageBook());
                            }
                        } else {
                            mPager.setCurrentItem(getItem(+1), true);
                        }

                    } else {
                        if (PaidUtil.isChapterIsPaid(objBean.getisSubChapter())) {
                            if (preferences.isBookPurchased()) {
                                mPager.setCurrentItem(getItem(+1), true);
                            } else {
                                Intent intent = new Intent(BookMainActivity.this, PaidActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                SetActionBarTitle(preferences.getCurrentPageBook());
                                mPager.setCurrentItem(preferences.getCurrentPageBook());
                            }
                        } else {
                            mPager.setCurrentItem(getItem(+1), true);
                        }
                    }
                }

            }
        });
        img_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Backward arrow. It mirrors the forward logic, with 0 as the lower bound.
                int prev = getItem(-1);
                if (prev >= 0) {
                    objBean = arrayofContent.get(prev);
                    if (objBean.getisSubChapter().equals("0")) {
                        if (PaidUtil.isChapterIsPaid(objBean.getId())) {
                            if (preferences.isBookPurchased()) {

                                mPager.setCurrentItem(getItem(-1), true);
                            } else {
                                Intent intent = new Intent(BookMainActivity.this, PaidActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                SetActionBarTitle(preferences.getCurrentPageBook());
                                mPager.setCurrentItem(preferences.getCurrentPageBook());
                            }
                        } else {
                            mPager.setCurrentItem(getItem(-1), true);
                        }
                    } else {
                        if (PaidUtil.isChapterIsPaid(objBean.getisSubChapter())) {
                            if (preferences.isBookPurchased()) {
                                mPager.setCurrentItem(getItem(-1), true);
                            } else {
                                Intent intent = new Intent(BookMainActivity.this, PaidActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                SetActionBarTitle(preferences.getCurrentPageBook());
                                mPager.setCurrentItem(preferences.getCurrentPageBook());
                            }
                        } else {
                            mPager.setCurrentItem(getItem(-1), true);
                        }
                    }


                }
            }
        });

        // Runs after the pager is positioned, so the bookmark icon matches the page on screen.
        FirstFav();


        img_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideSideMenu();
            }
        });

        lyt_settings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(BookMainActivity.this, SettingsActivity.class);
                intent.putExtra("isbook", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lyt_exit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ExitDialog();
            }
        });
        lyt_rate.setOnClickListener(new OnClickListener() {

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
                // Opens the URL held in a string resource. There is no fallback if no app can
                // handle it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_more_apps))));
            }
        });
        lyt_about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(BookMainActivity.this, AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lyt_verse_day.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                VerseDay();
            }
        });

        lyt_commentary.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The commentary entry only closes the drawer.
                mDrawerLayout.closeDrawer(mDrawerPane);
            }
        });

        lyt_read_bible.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(BookMainActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lyt_reminder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(BookMainActivity.this, ReminderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lyt_reading_plan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(BookMainActivity.this, BookReadingPlanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lyt_ads.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(mDrawerPane);
                Intent intent = new Intent(BookMainActivity.this, PaidActivity.class);
                // The remove-ads entry opens the same paywall as locked chapters, with the
                // isRemoveAd flag set.
                intent.putExtra("isRemoveAd", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // These run on every onCreate. setBackup and setVerseOfDay each decide from preferences
        // whether to schedule anything.
        setBackup();
        setVerseOfDay();
        RateMyApp();
    }


    /**
     * Only hides the fragment. It commits allowing state loss, so it still works when called after
     * the state has been saved, for example from a purchase callback.
     */
    void addShowHideListener(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void onDestroy() {
        // Unregisters from EventBus and stops billing, balancing the setup in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        inAppBillingClient.stopBillingClient();
    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int arg0) {

        objBean = arrayofContent.get(arg0);

        // The paid key is the row's own id for top-level rows and the parent id for sub-chapter
        // rows, the same rule the arrow buttons use.
        if (PaidUtil.isChapterIsPaid(objBean.getisSubChapter().equals("0") ? objBean.getId() : objBean.getisSubChapter())) {
            if (preferences.isBookPurchased()) {
                SetActionBarTitle(arg0);
                // The bookmark icon is refreshed for the newly shown row, using the same table and
                // key choice as the bookmark button.
                if (objBean.getisSubChapter().equals("0")) {
                    check_favourite("Chapter", "id", Integer.parseInt(objBean.getId()));
                } else {
                    check_favourite("SubChapter", "SubChapterId", Integer.parseInt(objBean.getId()));
                }
                preferences.setCurrentPageBook(arg0);
                preferences.save();
            } else {
                Intent intent = new Intent(BookMainActivity.this, PaidActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                SetActionBarTitle(preferences.getCurrentPageBook());
                mPager.setCurrentItem(preferences.getCurrentPageBook());
            }
        } else {
            SetActionBarTitle(arg0);
            if (objBean.getisSubChapter().equals("0")) {
                check_favourite("Chapter", "id", Integer.parseInt(objBean.getId()));
            } else {
                check_favourite("SubChapter", "SubChapterId", Integer.parseInt(objBean.getId()));
            }
            preferences.setCurrentPageBook(arg0);
            preferences.save();
        }


    }

    @Override
    public void onPurchaseCompletedForAds(boolean isSuccess) {
        if (isSuccess) {
            preferences.setisPurchased(true);
            preferences.save();
            lyt_ads.setVisibility(View.GONE);
            addShowHideListener(getSupportFragmentManager().findFragmentById(R.id.adFragment));
        } else {
            preferences.setisPurchased(false);
            preferences.save();
        }
    }

    @Override
    public void onPurchaseCompletedForChapter(boolean isSuccess) {
        // A failed purchase still unlocks chapters when the video-ads preference is set. Otherwise
        // a video ad is loaded if PaidUtil.IS_VIDEO_AD is true, and chapters are saved as locked.
        if (isSuccess) {
            preferences.setIsBookPurchased(true);
            preferences.save();
        } else {
            if (preferences.isVideoAds()) {
                preferences.setIsBookPurchased(true);
                preferences.save();
            } else {
                if (PaidUtil.IS_VIDEO_AD) {
                    VideoAds.LoadVideoAds(BookMainActivity.this);
                }
                preferences.setIsBookPurchased(false);
                preferences.save();
            }
        }
    }


    /**
     * Compares by reference against the Typeface constants. Any other value, including null, falls
     * through to "monospace".
     */
    private String setTypeFace() {
        String fontFamily = "";
        Typeface typeface = preferences.getTypeface();

        if (typeface == Typeface.SANS_SERIF) {
            fontFamily = "sans-serif";
        } else if (typeface == Typeface.SERIF) {
            fontFamily = "serif";
        } else fontFamily = "monospace";
        return fontFamily;
    }

    /**
     * pos must be a valid index into arrayofContent. This also reassigns objBean.
     */
    public void SetActionBarTitle(int pos) {
        objBean = arrayofContent.get(pos);
        titleText.setText(objBean.getTitle());
    }

    /**
     * Builds one WebView page per row of arrayofContent. The count is read live from that list.
     */
    private class ContentAdapter extends PagerAdapter {

        private final LayoutInflater inflater;

        public ContentAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return arrayofContent.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated root view itself as the page key, so identity
            // with the view is the test.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.row_content, view, false);
            objBean = arrayofContent.get(position);
            // This page's own row, for onPageFinished, as objBean is reassigned meanwhile.
            final ItemChapter pageBean = objBean;
            MyWebView content_web = (MyWebView) imageLayout.findViewById(R.id.content_web);
            LinearLayout li_main = (LinearLayout) imageLayout.findViewById(R.id.li_main);
            content_web.getSettings().setDefaultTextEncodingName("UTF-8");
            // JavaScript is enabled, and a JavaScriptInterface is exposed to page scripts under
            // the name "MyAndroid".
            content_web.getSettings().setJavaScriptEnabled(true);
            content_web.addJavascriptInterface(new JavaScriptInterface(BookMainActivity.this), "MyAndroid");
            // The preferred text size is truncated to an int for the WebView's default font size.
            content_web.getSettings().setDefaultFontSize(((int) preferences.getTextSize()));

            if (preferences.isNightMode()) {
                content_web.setBackgroundColor(getResources().getColor(R.color.black_bg));
                li_main.setBackgroundColor(Color.BLACK);
                textcolor = "bfbfbf";
            } else {
                textcolor = "444444";
                li_main.setBackgroundColor(Color.WHITE);
            }

            String strContent = objBean.getContent();

            // Highlight the search term (case-insensitive, matched literally, outside tags), each
            // hit keeping its own case
            if (AdsConstant.ISSEARCH) {
                // In single mode, only pages whose key (own id, or parent id for sub-chapters) is
                // listed in SINGLEIDS are highlighted.
                if (AdsConstant.ISSEARCHSINGLE) {
                    if (Arrays.asList(AdsConstant.SINGLEIDS).contains(objBean.getisSubChapter().equals("0") ? objBean.getId() : objBean.getisSubChapter())) {
                        // The lookahead rejects a hit followed by tag-free text and then '>',
                        // meaning the hit is inside a tag. In <a title=God>God</a>, searching
                        // "god" skips the attribute, which is directly followed by '>'. It marks
                        // the link text, which is followed by '<', giving <mark>God</mark>.
                        Pattern pattern = Pattern.compile(Pattern.quote(AdsConstant.SEARCH) + "(?![^<>]*>)", Pattern.CASE_INSENSITIVE);
// create a matcher for the String which we want to do the replacing.
                        Matcher matcher = pattern.matcher(strContent);
                        strContent = matcher.replaceAll("<mark>$0</mark>");
                    }
                } else {
                    Pattern pattern = Pattern.compile(Pattern.quote(AdsConstant.SEARCH) + "(?![^<>]*>)", Pattern.CASE_INSENSITIVE);
// create a matcher for the String which we want to do the replacing.
                    Matcher matcher = pattern.matcher(strContent);
                    strContent = matcher.replaceAll("<mark>$0</mark>");
                }
            }


            // The string starts inside the head: "<html dir=ltr><head>" is prepended at load time,
            // and the style block closes the head. The hidden input with id staticVariable exposes
            // the sound preference to page scripts.
            String data = "<script src = \"file:///android_asset/quiz.js\" type=\"text/javascript\"></script>" +
                    "<link rel=\"stylesheet\" href=\"file:///android_asset/style.css\">" +
                    "<style type=\"text/css\">body{font-family: '" + setTypeFace() + "';color: #" + textcolor + ";text-align: justify;}</style></head><body link=\"#4a5f73\">" +
                    "<input type=\"hidden\" value=\"" + preferences.getSound() + "\" id=\"staticVariable\" />" +
                    strContent + "</body></html>";
            // With the asset folder as base URL, relative references in row content resolve
            // against the app's assets.
            content_web.loadDataWithBaseURL("file:///android_asset/", "<html dir=ltr><head>" + data, "text/html", "utf-8", null);

            content_web.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (containsVerse(url)) {
                        // A verse link opens a BookDialog for the converted URL. Posting the event
                        // lets onEvent keep a reference to it for rebuilding.
                        BookDialog bookDialog = new BookDialog(BookMainActivity.this, UrlUtil.converUrl(url), null);
                        bookDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        bookDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        bookDialog.getWindow().setGravity(Gravity.CENTER);
                        bookDialog.show();
                        EventBus.getDefault().post(new CreateDialogEvent(bookDialog));
                    }

                    if (url.contains(".mp4")) {
                        Intent intent = new Intent(BookMainActivity.this, VideoPlayActivity.class);
                        intent.putExtra("Url", url);
                        startActivity(intent);
                    }

                    if (url.contains(".mp3")) {
                        Intent intent = new Intent(BookMainActivity.this, AudioPlayActivity.class);
                        intent.putExtra("Url", url);
                        startActivity(intent);
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    if (AdsConstant.ISSEARCH) {
                        if (AdsConstant.ISSEARCHSINGLE) {
                            if (Arrays.asList(AdsConstant.SINGLEIDS).contains(pageBean.getisSubChapter().equals("0") ? pageBean.getId() : pageBean.getisSubChapter())) {
                                content_web.scrollTo(0, 10);
                                content_web.findAllAsync(AdsConstant.SEARCH);
                                try {
                                    Method m = WebView.class.getMethod("setFindIsUp", Boolean.TYPE);
                                    m.invoke(content_web, true);
                                } catch (Exception ignored) {
                                }
                            }
                        } else {
                            content_web.scrollTo(0, 10);
                            content_web.findAllAsync(AdsConstant.SEARCH);
                            try {
                                Method m = WebView.class.getMethod("setFindIsUp", Boolean.TYPE);
                                m.invoke(content_web, true);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            });
            // Inserts the page at index 0. The returned root is the key later passed to
            // isViewFromObject and destroyItem.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page root that instantiateItem returned as the key.
            container.removeView((View) object);
        }
    }

    public static boolean containsVerse(String url) {
        boolean flag = false;
        if (url.toLowerCase().contains("activity-run://aah?")) {
            flag = true;
        }
        return flag;
    }


    /**
     * Reads the favourite flag from the first column of the result. A value of 1 shows the hover
     * icon, and any other value shows the white icon.
     */
    public void check_favourite(String book, String subid,
                                int pos) {
        getBookMark = dbHelper.getFav(book, subid, pos);
        getBookMark.moveToFirst();
        if (getBookMark != null) {
            if (getBookMark.getCount() > 0) {
                if ((getBookMark.getInt(0) != 1)) {
                    img_bookmark.setImageResource(R.drawable.bookmark_white);
                } else {
                    img_bookmark.setImageResource(R.drawable.bookmark_hover);
                }
            } else {
                img_bookmark.setImageResource(R.drawable.bookmark_hover);
            }
        }
        getBookMark.close();

    }

    /**
     * Toggles the flag. A flag other than 1 becomes 1, stored with the current time at minute
     * precision in "yyyy-MM-dd HH:mm" form. A flag of 1 becomes 0 with an empty time. An empty
     * result also writes 0 and reports a removal.
     */
    public void add_remove_favourite(String book, String subid, int pos) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentDateandTime = sdf.format(cal.getTime());
        getBookMark = dbHelper.getFav(book, subid, pos);
        getBookMark.moveToFirst();
        if (getBookMark != null) {
            if (getBookMark.getCount() > 0) {
                if ((getBookMark.getInt(0) != 1)) {
                    dbHelper.updateFavDel(book, subid, 1, pos, currentDateandTime);
                    img_bookmark.setImageResource(R.drawable.bookmark_hover);
                    Toast.makeText(getApplicationContext(),
                            "Added to Bookmark", Toast.LENGTH_SHORT).show();
                } else {
                    dbHelper.updateFavDel(book, subid, 0, pos, "");
                    img_bookmark.setImageResource(R.drawable.bookmark_white);
                    Toast.makeText(getApplicationContext(),
                            "Removed from Bookmark", Toast.LENGTH_SHORT)
                            .show();
                }

            } else {
                dbHelper.updateFavDel(book, subid, 0, pos, "");
                img_bookmark.setImageResource(R.drawable.bookmark_white);
                Toast.makeText(getApplicationContext(),
                        "Removed from Bookmark", Toast.LENGTH_SHORT).show();
            }

        }
        getBookMark.close();

    }

    /**
     * Syncs the bookmark icon with whatever page the pager currently shows.
     */
    public void FirstFav() {
        int position = mPager.getCurrentItem();
        objBean = arrayofContent.get(position);
        if (objBean.getisSubChapter().equals("0")) {
            check_favourite("Chapter", "id", Integer.parseInt(objBean.getId()));
        } else {
            check_favourite("SubChapter", "SubChapterId", Integer.parseInt(objBean.getId()));
        }
    }

    /**
     * Toggles the drawer: closes it if open, opens it otherwise.
     */
    public void showHideSideMenu() {
        if (mDrawerLayout.isDrawerOpen(mDrawerPane)) {
            mDrawerLayout.closeDrawer(mDrawerPane);
        } else {
            mDrawerLayout.openDrawer(mDrawerPane);
        }
    }

    /**
     * Offset from the current page with no bounds check, so callers check the range themselves. At
     * page 7, getItem(-1) returns 6.
     */
    private int getItem(int i) {
        return mPager.getCurrentItem() + i;
    }

    private void ShareApp() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is a string resource with the package name appended.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareapp) + getPackageName());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

    }

    /**
     * Tries the store's market: URI first. If no app handles it, it opens the same listing over
     * http.
     */
    private void RateApp() {

        String appId = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
        } catch (ActivityNotFoundException e) {
            // no store app on the device, open the web page instead
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appId));
            startActivity(webIntent);
        }
    }

    /**
     * The listener lets the dialog show or hide the ad fragment. The transaction is committed even
     * when no ad fragment exists, in which case it is empty.
     */
    private void ExitDialog() {

        ExitDialogConfirm exitDialogConfirm = new ExitDialogConfirm(BookMainActivity.this);
        exitDialogConfirm.setOnExitDialogListener(new ExitDialogConfirm.ExitDialogListener() {
            @Override
            public void onAdVisibility(boolean isShow) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                Fragment fragment = fm.findFragmentById(R.id.adFragment);
                if (fragment != null) {
                    if (isShow) {
                        transaction.show(fragment);
                    } else {
                        transaction.hide(fragment);
                    }
                }
                transaction.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (AdsConstant.ISSEARCH) {
            if (AdsConstant.ISSEARCHSINGLE) {
                int position = mPager.getCurrentItem();
                objBean = arrayofContent.get(position);
                if (Arrays.asList(AdsConstant.SINGLEIDS).contains(objBean.getisSubChapter().equals("0") ? objBean.getId() : objBean.getisSubChapter())) {
                    int pos = mPager.getCurrentItem();
                    AdsConstant.ISSEARCH = false;
                    ContentAdapter contentAdapter = new ContentAdapter();
                    mPager.setAdapter(contentAdapter);
                    mPager.setCurrentItem(pos);
                } else {
                    AdsConstant.ISSEARCH = false;
                    ExitDialog();
                }
            } else {
                int pos = mPager.getCurrentItem();
                AdsConstant.ISSEARCH = false;
                ContentAdapter contentAdapter = new ContentAdapter();
                mPager.setAdapter(contentAdapter);
                mPager.setCurrentItem(pos);
            }
        } else {
            ExitDialog();
        }
    }


    /**
     * Full-screen, title-less dialog showing the stored verse HTML. Its button opens MainActivity
     * at the verse's chapter, sub-chapter and rank.
     */
    private void VerseDay() {
        final Dialog mDialog = new Dialog(this);
        Window window = mDialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        if (preferences.isNightMode()) {
            mDialog.setContentView(R.layout.verse_of_day_n);
        } else {
            mDialog.setContentView(R.layout.verse_of_day);
        }

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView textView = (TextView) mDialog.findViewById(R.id.textView);
        ImageButton back_btn = (ImageButton) mDialog.findViewById(R.id.back_btn);
        Button btn_view_in = (Button) mDialog.findViewById(R.id.btn_view_in);
        textView.setTextIsSelectable(true);
        textView.setText(Html.fromHtml(preferences.getVerse_of_day()));

        btn_view_in.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BookMainActivity.this, MainActivity.class);
                intent.putExtra("chapter_id", preferences.getVerse_of_chapter());
                intent.putExtra("subchapter_id", preferences.getVerse_of_sub_chapter());
                // The stored rank is converted to a 0-based index, with 0 left as 0. A stored rank
                // of 3 is sent as 2.
                intent.putExtra("rank", preferences.getVerse_of_rank() == 0 ? 0 : preferences.getVerse_of_rank() - 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                mDialog.dismiss();
            }
        });

        back_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }


    /**
     * The counter is incremented on every call, and the alarm is scheduled only when the counter
     * then reads 1.
     */
    private void setBackup() {
        preferences.setIncCount();
        if (preferences.getCount() == 1) {
            Intent intent = new Intent(this, BackupUtil.class);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // Both alarm PendingIntents use request code 0. They stay distinct because their
            // intents target different receiver classes.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PaidUtil.pendingIntentFlag);

            Calendar calendar = Calendar.getInstance();
            Calendar currentTime = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, getResources().getInteger(R.integer.hour));
            calendar.set(Calendar.MINUTE, getResources().getInteger(R.integer.minute));
            calendar.set(Calendar.SECOND, 0);

            long intendedTime = calendar.getTimeInMillis();
            long currentMillis = currentTime.getTimeInMillis();

            // If today's time has already passed, the first alarm moves to tomorrow. With a 02:00
            // setting at 10:00, it first fires the next day at 02:00.
            if (intendedTime < currentMillis) {
                // add 1 day (24 hours) to intended time
                calendar.add(Calendar.DATE, 1);
                intendedTime = calendar.getTimeInMillis();
            }
            // Wakes the device and repeats roughly daily from the first time.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, intendedTime, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    private void setVerseOfDay() {
        // The first-run flag is cleared and saved before scheduling, so later launches skip this.
        if (preferences.isFirstRun()) {
            preferences.setFirstRun(false);
            preferences.save();
            Intent intent = new Intent(this, Verse_Of_Day.class);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PaidUtil.pendingIntentFlag);

            Calendar calendar = Calendar.getInstance();
            Calendar currentTime = Calendar.getInstance();
            // Hour and minute come from integer resources, and seconds are zeroed. The same
            // today-or-tomorrow rule as setBackup applies.
            calendar.set(Calendar.HOUR_OF_DAY, getResources().getInteger(R.integer.verse_of_day_hour));
            calendar.set(Calendar.MINUTE, getResources().getInteger(R.integer.verse_of_day_minute));
            calendar.set(Calendar.SECOND, 0);

            long intendedTime = calendar.getTimeInMillis();
            long currentMillis = currentTime.getTimeInMillis();

            if (intendedTime < currentMillis) {
                // add 1 day (24 hours) to intended time
                calendar.add(Calendar.DATE, 1);
                intendedTime = calendar.getTimeInMillis();
            }
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, intendedTime, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    private void RateMyApp() {
        // Built and shown on every onCreate with a threshold of 3.0 and a session count of 3. Text
        // submitted through the feedback form is passed to Contact.
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .threshold(3.0F)
                .session(3)
                .onRatingBarFormSumbit(new RatingDialog.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        Contact(feedback);
                    }
                }).build();

        ratingDialog.show();
    }

    private void Contact(String message) {
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The recipient
        // and subject come from string resources.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        String[] to = {getResources().getString(R.string.feedback_email)};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(emailIntent, "Send suggestion..."));
    }

    @Subscribe
    public void onEvent(CreateDialogEvent event) {
        bookDialog = event.getBookDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (bookDialog != null) {
            if (bookDialog.isShowing()) {
                BookDialog rebuiltDialog = new BookDialog(this, bookDialog);
                rebuiltDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                rebuiltDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                rebuiltDialog.getWindow().setGravity(Gravity.CENTER);
                bookDialog.dismiss();
                bookDialog = rebuiltDialog;
                rebuiltDialog.show();
            }
        }
    }

    /**
     * Opens the privacy policy URL from a string resource. It takes a View and ignores it.
     */
    public void privacyPolicy(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
    }

}

/*
 * Checks the path from the Bible reader's title into MainContentActivity, a three-tab picker of
 * book, chapter and verse, and back into MainActivity at the chosen verse. pick finds a tab's
 * fragment by its exact class, taps one row and returns that row's text, so each label can be
 * compared with the title it produces. The ad counters are static and are reset after each test so
 * later tests start from zero.
 */
package com.pelmefen.biblequiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.fragment.ChapterFragment;
import com.example.fragment.SubChapterFragment;
import com.example.fragment.SubSubChapterFragment;
import com.example.util.AdsConstant;
import com.google.android.material.tabs.TabLayout;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BibleNavigatorTest {

    @After
    public void resetAdCounters() {
        AdsConstant.AD_COUNT = AdsConstant.SWIPE_ADS = AdsConstant.VERSE_CLICK_ADS = 0;
    }

    private static String pick(MainContentActivity a, Class<?> tab, int row) {
        // Runs 200 ms of main-looper time so the tab's fragment is attached and its list has
        // laid-out children; getChildAt sees only those.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // An exact class match is used, so a subclass fragment would not be picked.
            if (f.getClass() == tab) {
                ListView list = f.getView().findViewById(R.id.gridview);
                View v = list.getChildAt(row);
                list.performItemClick(v, row, row);
                return ((TextView) v.findViewById(R.id.content_item_text)).getText().toString();
            }
        }
        // Null means no fragment of that class was attached.
        return null;
    }

    @Test // Job 12: the reader's title opens the navigator on its book; Book, Chapter and Verse tabs; a verse opens the Bible there.
    public void navigatorPicksBookChapterVerseAndOpensBible() {
        ActivityController<MainActivity> reader = Robolectric.buildActivity(MainActivity.class).setup();
        reader.get().findViewById(R.id.main_page_title_text).performClick();
        Intent in = shadowOf(reader.get()).getNextStartedActivity();
        // The reader is torn down before the navigator is built from the intent it started.
        reader.pause().stop().destroy();
        MainContentActivity a = Robolectric.buildActivity(MainContentActivity.class, in).setup().visible().get();
        TextView title = a.findViewById(R.id.title_text);
        assertEquals("Genesis", title.getText().toString());
        assertEquals("Verse", ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(2).getText());

        // Book row 2 is Matthew, chapter row 1 is "2" and verse row 2 is "3". These open with
        // chapter_id 3, subchapter_id 2 and rank 2, so rank is one less than the verse label.
        assertEquals("Matthew", pick(a, ChapterFragment.class, 2));
        assertEquals("Matthew", title.getText().toString());
        assertEquals("2", pick(a, SubChapterFragment.class, 1));
        assertEquals("Matthew 2", title.getText().toString());
        assertEquals("3", pick(a, SubSubChapterFragment.class, 2));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("chapter_id", 0));
        assertEquals(2, open.getIntExtra("subchapter_id", 0));
        assertEquals(2, open.getIntExtra("rank", 0));
        ActivityController<MainActivity> bible = Robolectric.buildActivity(MainActivity.class, open).setup();
        // The reader opened from the navigator's intent must title itself with the same book and
        // chapter.
        assertEquals("Matthew 2", BibleReaderTest.title(bible.get()));
        bible.pause().stop().destroy();
    }
}

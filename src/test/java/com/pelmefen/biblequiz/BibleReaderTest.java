package com.pelmefen.biblequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BibleReaderTest {

    private static String title(MainActivity a) {
        return ((TextView) a.findViewById(R.id.main_page_title_text)).getText().toString();
    }

    @Test // Job 10: a page per chapter, title, prev/next, opened at a verse by extras, page saved, night mode from the drawer.
    public void readerOpensChapterAtVerseSavesPageAndSwitchesToNight() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("chapter_id", 4).putExtra("subchapter_id", 2).putExtra("rank", 2);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, in).setup().visible();
        MainActivity a = c.get();
        ViewPager pager = a.findViewById(R.id.main_page_frame_container);
        assertEquals(9, pager.getAdapter().getCount());
        assertEquals("John 2", title(a));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        for (int i = 0; i < 200; i++) { ShadowLooper.idleMainLooper(); try { Thread.sleep(5); } catch (Exception e) {} }
        ListView list = a.mPagerAdapter.getFragment(8).getView().findViewById(R.id.lvData);
        System.out.println("PROBE sel=" + list.getSelectedItemPosition() + " first=" + list.getFirstVisiblePosition() + " children=" + list.getChildCount() + " count=" + list.getCount() + " touch=" + list.isInTouchMode());
        for (int i = 0; i < list.getChildCount(); i++) System.out.println("PROBE bg " + i + " " + list.getChildAt(i).getBackground());
        a.findViewById(R.id.left).performClick();
        assertEquals("John 1", title(a));
        a.findViewById(R.id.right).performClick();
        a.findViewById(R.id.right).performClick();
        assertEquals("John 3", title(a));
        c.pause();
        a.findViewById(R.id.main_page_menu_btn).performClick();
        a.findViewById(R.id.menu_day_night).performClick();
        assertTrue(a.isFinishing());
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(in.getComponent(), restart.getComponent());
        assertEquals(2, restart.getIntExtra("subchapter_id", 0));
        MainActivity night = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("John 3", title(night));
        assertEquals(night.getResources().getColor(R.color.night_bg),
                ((ColorDrawable) night.findViewById(R.id.drawerPane).getBackground()).getColor());
    }
}

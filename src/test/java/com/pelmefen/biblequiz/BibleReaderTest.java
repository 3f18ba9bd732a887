/*
 * Opens MainActivity from intent extras and checks its chapter pager, title, previous and next
 * buttons, the page remembered for a later launch, and the night-mode switch in the drawer menu.
 * title and page are package-visible helpers that other reader tests reuse. page waits on a
 * fragment's list because its rows arrive asynchronously.
 */
package com.pelmefen.biblequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BibleReaderTest {

    static String title(MainActivity a) {
        return ((TextView) a.findViewById(R.id.main_page_title_text)).getText().toString();
    }

    /**
     * Polls up to 400 times, sleeping 5 ms and draining the main looper each time, about 2 s in
     * all; the list is returned even if it is still empty.
     */
    static ListView page(MainActivity a, int position) throws InterruptedException {
        ListView list = a.mPagerAdapter.getFragment(position).getView().findViewById(R.id.lvData);
        for (int i = 0; i < 400 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        return list;
    }

    @Test // Job 10: a page per chapter, title, prev/next, opened at a verse by extras, page saved, night mode from the drawer.
    public void readerOpensChapterAtVerseSavesPageAndSwitchesToNight() throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("chapter_id", 4).putExtra("subchapter_id", 2).putExtra("rank", 2);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, in).setup().visible();
        MainActivity a = c.get();
        assertEquals(9, ((ViewPager) a.findViewById(R.id.main_page_frame_container)).getAdapter().getCount());
        assertEquals("John 2", title(a));
        ListView verses = page(a, 8);
        // The selection is applied after a delay, so 500 ms of looper time runs before it is read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(2, verses.getSelectedItemPosition());

        a.findViewById(R.id.left).performClick();
        assertEquals("John 1", title(a));
        // One left then two rights move from John 2 to John 1 and then to John 3.
        a.findViewById(R.id.right).performClick();
        a.findViewById(R.id.right).performClick();
        assertEquals("John 3", title(a));
        // The activity is paused before night mode is switched; a later launch without extras must
        // come back to John 3.
        c.pause();
        a.findViewById(R.id.main_page_menu_btn).performClick();
        a.findViewById(R.id.menu_day_night).performClick();
        // Switching night mode finishes this activity and starts the same component again,
        // carrying the subchapter extra.
        assertTrue(a.isFinishing());
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(in.getComponent(), restart.getComponent());
        assertEquals(2, restart.getIntExtra("subchapter_id", 0));
        c.stop().destroy();

        // Launched with no extras, so the title comes only from what was saved earlier.
        ActivityController<MainActivity> n = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("John 3", title(n.get()));
        assertEquals(n.get().getResources().getColor(R.color.night_bg),
                ((ColorDrawable) n.get().findViewById(R.id.drawerPane).getBackground()).getColor());
        n.pause().stop().destroy();
    }
}

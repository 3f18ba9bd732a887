/*
 * Runs SearchActivity against the bundled Bible text and checks hit counts as the scope checkboxes
 * and exact-phrase option change. It also covers the toast shown when no scope is set, bold spans
 * in a result row and the verse a tapped result opens. hits clicks one control and waits for the
 * progress dialog to close before counting results, so each checkbox click both toggles a scope
 * and reruns the search. Ad counters are static and reset after each test.
 */
package com.pelmefen.biblequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.AdsConstant;
import com.example.util.BiblePreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BibleSearchTest {

    @After
    public void resetAdCounters() {
        AdsConstant.AD_COUNT = AdsConstant.SWIPE_ADS = AdsConstant.VERSE_CLICK_ADS = 0;
    }

    private static int hits(SearchActivity a, int clicked) throws InterruptedException {
        a.findViewById(clicked).performClick();
        // Polls up to 400 times at 5 ms each, about 2 s, while the activity's pDialog is showing;
        // the count is read even if it never closed.
        for (int i = 0; i < 400 && a.pDialog.isShowing(); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        return ((ListView) a.findViewById(R.id.lv_search_result)).getAdapter().getCount();
    }

    @Test // Job 13: whole Bible by default, New/Old Testament, hint with no scope, current book; exact phrase; bold words; a result opens its verse.
    public void searchByScopeAndPhraseBoldsWordsAndOpensVerse() throws Exception {
        // Extra "search" 4 sets the current book, which the current-book checkbox later labels
        // John.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search", 4);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, in).setup().visible().get();
        TextView edit = a.findViewById(R.id.search_page_search_text);
        edit.setText("beginning");
        assertEquals(3, hits(a, R.id.ivSearch));
        assertEquals(2, hits(a, R.id.ot_checkBox));
        assertEquals(0, hits(a, R.id.nt_checkBox));
        // With no scope left ticked, the search button only shows the search_option toast.
        a.findViewById(R.id.ivSearch).performClick();
        assertEquals(a.getString(R.string.search_option), ShadowToast.getTextOfLatestToast());
        assertEquals(1, hits(a, R.id.ot_checkBox));
        assertEquals("John", ((TextView) a.findViewById(R.id.txt_ct)).getText().toString());
        assertEquals(2, hits(a, R.id.ct_checkBox));

        edit.setText("the light");
        assertEquals(4, hits(a, R.id.ot_checkBox));
        // Exact phrase cuts the "the light" hits from 4 to 2.
        assertEquals(2, hits(a, R.id.exactPhraseCheckBox));
        // restore() reloads the preferences, so the exact-phrase flag read next must come from
        // what the activity saved.
        BiblePreferences.getInstance().restore();
        assertTrue(BiblePreferences.getInstance().isExactPhrase());
        ListView results = a.findViewById(R.id.lv_search_result);
        TextView row = (TextView) results.getAdapter().getView(0, null, results);
        Spanned text = (Spanned) row.getText();
        List<String> bold = new ArrayList<>();
        // Collects the text under every bold StyleSpan in the first row.
        for (StyleSpan s : text.getSpans(0, text.length(), StyleSpan.class)) {
            if (s.getStyle() == Typeface.BOLD) bold.add(text.subSequence(text.getSpanStart(s), text.getSpanEnd(s)).toString());
        }
        // Both the verse reference and the matched phrase must be bold.
        assertTrue(bold.toString(), bold.contains("Genesis 1:4") && bold.contains("the light"));

        results.performItemClick(row, 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Genesis 1:4 opens with chapter_id 1, subchapter_id 1 and rank 3, one less than the verse
        // number.
        assertEquals(1, open.getIntExtra("chapter_id", 0));
        assertEquals(1, open.getIntExtra("subchapter_id", 0));
        assertEquals(3, open.getIntExtra("rank", 0));
    }
}

/*
 * Checks ShareTextUtil.prepareText for ids 1 and 1, which the header shows as Genesis 1. The
 * output is split into lines, then the header's range notation and the verse lines are compared.
 */
package com.example.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTextUtilTest {

    private static String[] lines(Integer... verses) {
        Context context = RuntimeEnvironment.getApplication();
        // The TreeSet sorts the verse numbers, so lines(5, 3, 1, 2) reaches prepareText as 1, 2,
        // 3, 5.
        return ShareTextUtil.prepareText(context, new TreeSet<>(Arrays.asList(verses)), 1, 1).split("\n");
    }

    @Test // Rule: copy/share text: header with verse ranges, then one "[n]" line per verse without markup.
    public void verseRangesAndLines() {
        String[] text = lines(5, 3, 1, 2);
        // The consecutive 1 to 3 collapse into a range, and the gap before 5 starts a new item:
        // 1-3,5.
        assertEquals("Genesis 1:1-3,5", text[0]);
        // One header plus four verse lines makes 5.
        assertEquals(5, text.length);
        // text[1] is verse 1, so text[2] holds verse 2 with its markup removed.
        assertEquals("[2]And the earth was without form, and void; and darkness was upon the face of the deep."
                + " And the Spirit of God moved upon the face of the waters.", text[2]);
        assertEquals("[5]And God called the light Day, and the darkness he called Night."
                + " And the evening and the morning were the first day.", text[4]);
        assertEquals("Genesis 1:1,3-5", lines(1, 3, 4, 5)[0]);
        assertEquals("Genesis 1:1-2,4-5", lines(1, 2, 4, 5)[0]);
        // A verse with no neighbour stays a bare number, as in 1,3-5 and 2,4.
        assertEquals("Genesis 1:2,4", lines(2, 4)[0]);
    }
}

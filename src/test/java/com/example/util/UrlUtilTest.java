/*
 * Plain JUnit test of UrlUtil.converUrl on two activity-run links. It checks that the markup
 * wrapped around the book parameter is removed and that the other parameters land in BookUrl's
 * fields.
 */
package com.example.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.example.item.BookUrl;

import org.junit.Test;

public class UrlUtilTest {

    // UrlUtil.converUrl: a verse link splits into book, chapter, verses and word, also with a search keyword span or mark in it.
    @Test
    public void verseLinkSplitsIntoBookChapterVersesAndWord() {
        BookUrl url = UrlUtil.converUrl("activity-run://aah?book=%3Cspan%20id=keyword%3EJohn%3C/span%3E&chapter=3&verse=3,5&word=John%203:3-5");
        assertEquals("John", url.getChapter());
        assertEquals("3", url.getChapterNum());
        // The comma-separated verse list becomes an array of two strings.
        assertArrayEquals(new String[]{"3", "5"}, url.getPositions());
        // The word parameter keeps its percent-encoding as written.
        assertEquals("John%203:3-5", url.getRword());
        // The same result must come when a mark element wraps the name instead of a span.
        url = UrlUtil.converUrl("activity-run://aah?book=%3Cmark%3EGenesis%3C/mark%3E&chapter=1&verse=1&word=Genesis%201:1");
        assertEquals("Genesis", url.getChapter());
        assertEquals("1", url.getChapterNum());
    }
}

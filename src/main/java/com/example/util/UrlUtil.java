/*
 * Parses a deep link into a BookUrl by cutting the text between fixed markers, after stripping
 * encoded highlight tags. The markers must appear in the order book, chapter, verse, word. If one
 * is missing, indexOf returns -1 and substring throws.
 */
package com.example.util;

import com.example.item.BookUrl;

public class UrlUtil {
    private static final String CHAPTER = "activity-run://aah?book=";
    private static final String CHAPTER_NUM = "&chapter=";
    private static final String POSITIONS = "&verse=";
    private static final String RWORD = "&word=";
    private static final String POSITION_SEPARATOR = ",";

    public static BookUrl converUrl(String url) {
        // Strips URL-encoded keyword span and search mark tags so they do not end up inside the parsed fields.
        if (url.contains("%3Cspan%20id=keyword%3E")) {
            url = url.replace("%3Cspan%20id=keyword%3E", "").replace("%3C/span%3E", "");
        }
        // Mark tags are removed on every call, whether or not a keyword span was present.
        url = url.replace("%3Cmark%3E", "").replace("%3C/mark%3E", "");
        BookUrl bookUrl = new BookUrl();
        bookUrl.setChapter(url.substring(CHAPTER.length(), url.indexOf(CHAPTER_NUM)));
        bookUrl.setChapterNum(url.substring(url.indexOf(CHAPTER_NUM) + CHAPTER_NUM.length(), url.indexOf(POSITIONS)));
        bookUrl.setPositions(url.substring(url.indexOf(POSITIONS) + POSITIONS.length(), url.indexOf(RWORD)).split(POSITION_SEPARATOR));
        bookUrl.setRword(url.substring(url.indexOf(RWORD) + RWORD.length()));
        return bookUrl;
    }
}

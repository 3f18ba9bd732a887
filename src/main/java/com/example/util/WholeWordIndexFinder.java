/*
 * Holds one text and returns the offsets of a keyword wherever it stands alone, as IndexWrapper
 * pairs.
 */
package com.example.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds where a keyword stands in a text as a whole word: not inside a longer word.
 */
public class WholeWordIndexFinder {

    private final String text;

    public WholeWordIndexFinder(String text) {
        this.text = text;
    }

    /**
     * The whole-word occurrences of the keyword, ignoring case, in order.
     */
    public List<IndexWrapper> findIndexesForKeyword(String keyword) {
        List<IndexWrapper> indexes = new ArrayList<IndexWrapper>();
        // Pattern.quote turns regex characters in the keyword into literals. The lookbehind and
        // lookahead forbid a letter, digit or underscore on either side, so "word" is found in "a
        // word," but not in "swords". UNICODE_CASE extends case folding beyond ASCII.
        Matcher m = Pattern.compile("(?<![\\p{L}\\p{N}_])" + Pattern.quote(keyword) + "(?![\\p{L}\\p{N}_])",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
        // find() resumes after the previous match, so hits come in text order and never overlap.
        while (m.find())
            indexes.add(new IndexWrapper(m.start(), m.end()));
        return indexes;
    }
}

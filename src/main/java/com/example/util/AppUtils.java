/*
 * Text helper that sets every case-insensitive occurrence of a word in bold, in place, on the
 * given spannable text.
 */
package com.example.util;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Sets every occurrence of the word, ignoring case, in bold and returns the content. An empty
     * word changes nothing.
     */
    public static SpannableString replaceOnBoldSp(SpannableString content, String word) {
        // An empty pattern would match a zero-length span at every position. The word must not be
        // null.
        if (word.isEmpty()) return content;
        // quote makes any regex characters in the word literal, and UNICODE_CASE extends case
        // folding beyond ASCII. For "lord" in "The LORD, my Lord", two bold spans are set.
        Matcher m = Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(content);
        while (m.find())
            content.setSpan(new StyleSpan(Typeface.BOLD), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return content;
    }
}

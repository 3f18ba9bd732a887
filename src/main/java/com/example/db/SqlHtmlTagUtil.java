/*
 * Produces SQL text only. It runs nothing, and the caller appends the result unchanged to its own
 * condition.
 */
package com.example.db;

/**
 * Builds the condition that DataBaseHelper appends to its verse searches, so that a verse is not
 * found only because a searched word stands in its HTML markup as a tag name ("<word", "</word")
 * or an attribute name ("word="): with those removed, the word must still occur in the text.
 */
public class SqlHtmlTagUtil {

    /**
     * The words come already escaped by the caller (quotes doubled, '?' as "/?"), as its own LIKE
     * terms use them; the same ESCAPE '/' form is used here, and no parameters are added.
     */
    public static String getIgnoreTagsAndAttributeQuery(String column, String[] words) {
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            // REPLACE matches case exactly, so the column and the word are folded to one case. A
            // verse passes a word when either the upper- or the lower-case form still contains it.
            // Each word adds one AND group, and an empty array adds nothing.
            sb.append(" AND (" + withoutMarkup("UPPER(" + column + ")", word.toUpperCase())
                    + " OR " + withoutMarkup("LOWER(" + column + ")", word.toLowerCase()) + ")");
        }
        return sb.toString();
    }

    private static String withoutMarkup(String text, String word) {
        // For column text and word "font", the upper form reads
        // REPLACE(REPLACE(REPLACE(UPPER(text), '</FONT', ''), '<FONT', ''), 'FONT=', '') LIKE
        // '%FONT%' ESCAPE '/'.
        return "REPLACE(REPLACE(REPLACE(" + text + ", '</" + word + "', ''), '<" + word + "', ''), '" + word
                + "=', '') LIKE '%" + word + "%' ESCAPE '/'";
    }
}

package com.example.util;

import android.content.Context;
import android.text.Html;

import com.example.db.DataBaseHelper;

import java.util.TreeSet;

public class ShareTextUtil {
    /**
     * Header is "<chapter name> <subChapter>:<ranges>", followed by one "[n]text" line per position.
     * TreeSet gives ascending order. Example: {4,6,7} gives "4,6-7".
     */
    public static String prepareText(Context context, TreeSet<Integer> positions, int chapterId, int subChapter) {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(context);
        Integer[] range = positions.toArray(new Integer[0]);
        boolean inRun = false;
        String rangeStr = "";
        if (range.length > 0) {
            rangeStr += range[0];
        }
        // Collapse consecutive verse numbers into ranges such as "1-3,5"
        for (int i = 1; i < range.length; i++) {
            if (range[i - 1] + 1 != range[i]) {
                // inRun marks an open run of consecutive numbers. It is closed with the previous
                // number before the new one is appended.
                if (inRun) {
                    inRun = false;
                    rangeStr += "-" + range[i - 1] + "," + range[i];
                } else {
                    rangeStr += "," + range[i];
                }
            } else if (i + 1 == range.length) {
                rangeStr += "-" + range[i];
            } else {
                inRun = true;
            }
        }
        // An empty set yields the header without a colon and no verse lines.
        String message = dataBaseHelper.getChapterNameById(chapterId) + " " + subChapter + (range.length > 0 ? ":" + rangeStr : "");
        for (int p : positions) {
            // Html.fromHtml drops markup from the stored verse text.
            message += "\n" + "[" + p + "]" + Html.fromHtml(dataBaseHelper.getText(chapterId, subChapter, p)).toString();
        }
        return message;
    }
}

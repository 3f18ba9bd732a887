/*
 * Static switches and lookups for the paid features: flags for the full-version purchase and for
 * video ads, the flags used when building PendingIntents, and the set of chapter ids kept behind a
 * purchase.
 */
package com.example.util;

import android.app.PendingIntent;

import java.util.Arrays;
import java.util.List;

/**
 * What the app sells and which book chapters need the purchase.
 */
public class PaidUtil {

    public static final boolean IS_BUY_FULL_VERSION_IAP = true;
    public static final boolean IS_VIDEO_AD = true;

    // Android 12 and later require every PendingIntent to state its mutability.
    public static final int pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;

    // Ids of the Chapter table rows (and so their sub-chapters) that open only once bought.
    private static final List<String> PAID_CHAPTER_IDS = Arrays.asList("3", "4");

    public static boolean isChapterIsPaid(String chapterId) {
        // Compares the id string exactly, so "03" or " 3" counts as free; a null id returns false.
        return PAID_CHAPTER_IDS.contains(chapterId);
    }
}

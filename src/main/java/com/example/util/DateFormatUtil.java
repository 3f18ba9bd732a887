/*
 * Formats epoch-millisecond timestamps as year-month-day hour:minute text in the device's default
 * time zone. It does this through one lazily created shared instance that holds a single
 * SimpleDateFormat.
 */
package com.example.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

    private static DateFormatUtil INSTANCE;
    private final SimpleDateFormat BOOKMARKS_TIME_FORMAT;

    public static DateFormatUtil getInstance() {
        if (INSTANCE == null) {
            synchronized (DateFormatUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DateFormatUtil();
                }
            }
        }
        return INSTANCE;
    }

    private DateFormatUtil() {
        BOOKMARKS_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    /**
     * For example, 0 yields "1970-01-01 00:00" when the default zone is UTC.
     */
    public String getBookmarkTime(long milliseconds) {
        return BOOKMARKS_TIME_FORMAT.format(new Date(milliseconds));
    }
}

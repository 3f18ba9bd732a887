/*
 * Holds mutable static ad counters, flags and identifiers shared across the app; nothing here
 * assigns them, so each starts at its Java default of zero, false or null.
 */
package com.example.util;

import java.io.Serializable;

public class AdsConstant implements Serializable {
    /**
     * Being static, these values live with the class rather than an instance, so serializing an
     * AdsConstant object does not carry them.
     */
    public static int CLICK_ADS;
    public static int SWIPE_ADS;
    public static int SWIPE_BOOK_ADS;
    public static int VERSE_CLICK_ADS;
    public static int AD_COUNT;
    public static String SEARCH;
    public static String[] SINGLEIDS;
    public static boolean ISSEARCH;
    private static final long serialVersionUID = 1L;
    public static int BOOK_VERSE_DIALOG_CLICK_ADS;
    public static boolean ISSEARCHSINGLE;
}

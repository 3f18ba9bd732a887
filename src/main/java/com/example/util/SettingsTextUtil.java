/*
 * Lazily created singleton whose prepareText returns the given message unchanged.
 */
package com.example.util;

public class SettingsTextUtil {

    private static SettingsTextUtil INSTANCE;
    private final String RED_COLOR = "#bf360c";

    public static SettingsTextUtil getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both passed it from creating two instances.
        if (INSTANCE == null) {
            synchronized (SettingsTextUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SettingsTextUtil();
                }
            }
        }
        return INSTANCE;
    }

    public String prepareText(BiblePreferences mPref, String message) {
        return message;
    }
}

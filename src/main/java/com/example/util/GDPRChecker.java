/*
 * Always answers NON_PERSONALIZED. PERSONALIZED exists in the enum, but getRequest never returns
 * it.
 */
package com.example.util;

/**
 * Consent for the ad requests. The app has no consent form, so it asks for non-personalized ads.
 */
public class GDPRChecker {

    public enum Request {
        PERSONALIZED, NON_PERSONALIZED
    }

    public static Request getRequest() {
        return Request.NON_PERSONALIZED;
    }
}

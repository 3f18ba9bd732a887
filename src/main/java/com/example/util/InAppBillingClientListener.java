/*
 * Callbacks that report a billing result as a flag: one for ad removal, one for the paid chapters.
 */
package com.example.util;

/**
 * Receives the billing client's answer for the ads and for the paid chapters.
 */
public interface InAppBillingClientListener {

    void onPurchaseCompletedForAds(boolean isPurchased);

    void onPurchaseCompletedForChapter(boolean isPurchased);
}

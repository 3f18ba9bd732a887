// Stand-in for the mobile ads SDK (not served here): the reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

/**
 * Carries no amount or type, unlike the SDK's RewardItem.
 */
public class RewardItem {
}

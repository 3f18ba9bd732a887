// Stand-in for the mobile ads SDK (not served here): names the network that ad request extras are for.
package com.google.ads.mediation.admob;

/**
 * Empty here, unlike the SDK's adapter class.
 */
public class AdMobAdapter {
}

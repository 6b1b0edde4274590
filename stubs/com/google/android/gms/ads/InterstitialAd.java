/*
 * Stand-in for Google Mobile Ads' InterstitialAd: ads are not rebuilt here; a load fills nothing.
 */
package com.google.android.gms.ads;

public class InterstitialAd {
    public void loadAd(AdRequest adRequest) {
    }
}

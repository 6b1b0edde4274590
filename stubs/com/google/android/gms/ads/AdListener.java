/*
 * Stand-in for Google Mobile Ads' AdListener: ads are not rebuilt here, so no load calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

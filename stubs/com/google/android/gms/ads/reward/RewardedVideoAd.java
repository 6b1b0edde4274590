/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd: ads are not rebuilt here.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
    boolean isLoaded();

    void show();
}

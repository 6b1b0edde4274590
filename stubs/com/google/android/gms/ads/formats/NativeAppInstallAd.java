/*
 * Stand-in for Google Mobile Ads' NativeAppInstallAd: ads are not rebuilt here.
 */
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}

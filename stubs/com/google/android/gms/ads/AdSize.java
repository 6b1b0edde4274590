/*
 * Stand-in for Google Mobile Ads' AdSize: ads are not rebuilt here.
 */
package com.google.android.gms.ads;

public class AdSize {
}

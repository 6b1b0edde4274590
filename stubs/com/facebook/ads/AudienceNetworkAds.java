/*
 * Stand-in for Meta Audience Network's AudienceNetworkAds: ads are not rebuilt here.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}

/*
 * Builds AdMob ad requests that name a fixed set of test devices and loads them into banner,
 * interstitial and native express views. Each overload builds its own request. The banner
 * overloads differ in what they do besides loading: one only loads, one also fades the view in
 * once an ad arrives, and one first assigns the content banner unit id and a size chosen by the
 * caller. A further method assembles a native AdLoader with empty callbacks.
 */
package io.talrevex.hotdeals.ads;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import io.talrevex.hotdeals.R;

public class AdManager {

  // Loads an ad into the given AdView
  public static void load(final AdView adView) {
    // Sets neither unit id nor size, so the AdView must already carry both, for example from its
    // layout, before this is called.
    AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
        .addTestDevice("613F4E4E242E820A27C527292E338AA5")
        .addTestDevice("6A7202F46F0405FB11BE6378DCFCE9F7")
        .build();
    adView.loadAd(adRequest);

  }
  /**
   * Builds the same request as the single-argument load, plus a listener that plays the
   * fade_in_medium animation on the view each time an ad finishes loading. The context is used
   * only to load that animation.
   */
  public static void load(final Context context, final AdView adView) {
    AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
        .addTestDevice("613F4E4E242E820A27C527292E338AA5")
        .addTestDevice("6A7202F46F0405FB11BE6378DCFCE9F7")
        .build();
    adView.loadAd(adRequest);
    adView.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        super.onAdLoaded();
        Animation animFadein = AnimationUtils.loadAnimation(context, R.anim.fade_in_medium);
        adView.startAnimation(animFadein);
      }
    });
  }

  /**
   * Gives the given AdView the content banner unit id and the given size, then loads the request
   * into it.
   */
  public static void load(Context context, AdView adView, AdSize adSize) {
    AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
        .addTestDevice("613F4E4E242E820A27C527292E338AA5")
        .addTestDevice("6A7202F46F0405FB11BE6378DCFCE9F7")
        .build();

    // The unit id and size are set before loadAd because the Mobile Ads SDK requires both on an
    // AdView before its first request.
    adView.setAdUnitId(context.getString(R.string.content_banner_ad_unit_id));
    adView.setAdSize(adSize);
    adView.loadAd(adRequest);
  }

  // Loads an ad into the given InterstitialAd
  public static void loadFullAd(InterstitialAd interstitialAd) {
    // The interstitial request lists a different pair of test devices than the banner requests.
    AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
        .addTestDevice("F0EFC8F9BF4BDE43A71B321C5CA39ABC")
        .build();
    interstitialAd.loadAd(adRequest);
  }


  // Loads an ad into the given NativeExpressAdView
  public static void loadNative(NativeExpressAdView adView) {

    AdRequest adRequest =
        new AdRequest.Builder()
            .addTestDevice("F0EFC8F9BF4BDE43A71B321C5CA39ABC")
            .build();

    // Start loading the ad.
    adView.loadAd(adRequest);
  }

  // Builds a native ad loader with empty callbacks
  public static void loadNative(Context context) {

    // The ad unit id here is a literal, not read from string resources like the content banner id.
    new AdLoader.Builder(context, "ca-app-pub-3940256099942544/2247696110")
        .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
          @Override
          public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
          }
        })
        .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
          @Override
          public void onContentAdLoaded(NativeContentAd ad) {
          }
        })
        .withAdListener(new AdListener() {
          @Override
          public void onAdFailedToLoad(int errorCode) {
          }
        })
        .withNativeAdOptions(new NativeAdOptions.Builder()
            // Methods in the NativeAdOptions.Builder class can be
            // used here to specify individual options settings.
            .build())
        .build();
  }
}

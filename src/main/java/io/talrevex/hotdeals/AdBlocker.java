package io.talrevex.hotdeals;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells ad-serving hosts apart, so WebViewActivity can answer their requests with nothing.
 */
public class AdBlocker {
    private static final Set<String> AD_HOSTS = new HashSet<>(Arrays.asList(
            "doubleclick.net",
            "googlesyndication.com",
            "googleadservices.com",
            "adservice.google.com",
            "google-analytics.com",
            "adnxs.com",
            "criteo.com",
            "taboola.com",
            "mobon.net",
            "adfit.kakao.com"));

    /**
     * True when the url's host, or a domain it lies under, is an ad host.
     */
    public static boolean isAd(String url) {
        String host = Uri.parse(url).getHost();
        while (host != null && host.contains(".")) {
            if (AD_HOSTS.contains(host)) {
                return true;
            }
            host = host.substring(host.indexOf('.') + 1);
        }
        return false;
    }

    public static WebResourceResponse createEmptyResource() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
    }
}

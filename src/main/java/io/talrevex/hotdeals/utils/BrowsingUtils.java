package io.talrevex.hotdeals.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import io.talrevex.hotdeals.R;
import io.talrevex.hotdeals.WebViewActivity;

public class BrowsingUtils {
	/**
	 * urls[0] is required, and empty varargs throw. urls[1], if given, becomes the directLink
	 * extra; otherwise it is null.
	 */
	public static void showUrlInCustomWebView(Context context, String... urls) {
		String url = urls[0];
		String directLink = urls.length > 1 ? urls[1] : null;
		// URLs containing the server IP always open in WebViewActivity. Other URLs go to the OS
		// browser when the built-in browser is off or the URL is a market or file link.
		if (isNotContainServerIP(context, url) && (!isBuiltInBrowser(context) || url.startsWith("market://") || url.startsWith("file://"))) { // 웹뷰 안띄우는 주소들 처리
			callOSBrowser(context, url);
			return;
		}
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("directLink", directLink);
		context.startActivity(intent);
	}

	public static void callOSBrowser(Context context, String url) {
		if (TextUtils.isEmpty(url)) return;
		Uri dailyHotUrl = Uri.parse(url);
		// NEW_TASK lets this start from a non-activity context.
		Intent it  = new Intent(Intent.ACTION_VIEW, dailyHotUrl).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}

	private static boolean isBuiltInBrowser(Context context) {
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// An unset preference means the built-in browser is used.
		return pref.getBoolean("useBuiltInBrowser", true);
	}

	private static boolean isNotContainServerIP(Context context, String url) {
		return !url.contains(context.getResources().getString(R.string.server_ip));
	}
}

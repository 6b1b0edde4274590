/*
 * Static helpers shared by the app's screens. They provide one lazily built Volley request queue
 * and show or hide groups of views. They apply the dark theme and swipe-to-close according to
 * default SharedPreferences flags. They also decide whether a post counts as hot from its age and
 * recommend count, map a post URL to a board label, and open the app's store page.
 */
package io.talrevex.hotdeals.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;

import io.talrevex.hotdeals.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Utils {
	/**
	 * The queue is set on the first getRequestQueue call and reused for the life of the process.
	 */
	private static RequestQueue requestQueue;

	/**
	 * The app's one request queue, so its dispatcher threads start once and are shared by every
	 * request.
	 */
	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			// The queue is built from the application context so that this long-lived static does
			// not keep an Activity alive.
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	/**
	 * Views are hidden before others are shown, so a view in both lists ends VISIBLE. Null lists
	 * throw.
	 */
	public static void toggleView(List<View> gones, List<View> visibles) {
		if (!gones.isEmpty()) {
			for (View view: gones) {
				view.setVisibility(View.GONE);
			}
		}
		if (!visibles.isEmpty()) {
			for (View view: visibles) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}

	public static List<View> makeViewArrayList(View... view) {
		List<View> views = new ArrayList<>();
		for (View eachView : view) {
			views.add(eachView);
		}
		return views;
	}

	/**
	 * The theme is applied only when "useBlackTheme" is true, which defaults to false.
	 * Activity.setTheme only affects views inflated afterwards.
	 */
	public static void setTheme(Activity activity, int darkTheme) {
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		boolean isBlackTheme = pref.getBoolean("useBlackTheme", false);
		if (isBlackTheme)
			activity.setTheme(darkTheme);
	}

	public static void setTheme(Activity activity) {
		setTheme(activity, R.style.AppThemeDark_MainTheme);
	}


	/**
	 * A post is hot when its recommend count meets the threshold for its age bucket. Age is in
	 * whole minutes, truncated. For example, a post 7 minutes old needs 5 or more, so 5 gives true
	 * and 4 gives false. A post 5 min 59 s old counts as 5 minutes, needing 3. A write time in the
	 * future also falls in the first tier. A parse failure returns false.
	 */
	public static boolean isHot(String timeline_writetime, int timeline_recommendcount) {
        if (TextUtils.isEmpty(timeline_writetime) || timeline_recommendcount < 1)
            return false;

		SimpleDateFormat posttime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar now_cal = Calendar.getInstance();

		try {
			Date post_cal = posttime.parse(timeline_writetime);
			long timediff = now_cal.getTime().getTime() - post_cal.getTime();

			long diffSec = timediff / 1000;
			long diffMin = timediff / (60 * 1000);
			long diffHour = timediff / (60 * 60 * 1000);

            // 5분 이내 글은 3추천 이상
            // 5분 초과 10분 이내 글은 5추천 이상
            // 10분 초과 20분 이내 글은 10추천 이상
            // 20분 초과 30분 이내 글은 15추천 이상
            // 30분 초과 글은 20추천 이상

            if (diffMin <= 5) {
                if (timeline_recommendcount >= 3) return true;
			} else if (diffMin > 5 && diffMin <= 10) {
                if (timeline_recommendcount >= 5) return true;
			} else if (diffMin > 10 && diffMin <= 20) {
                if (timeline_recommendcount >= 10) return true;
			} else if (diffMin > 20 && diffMin <= 30) {
                if (timeline_recommendcount >= 15) return true;
			} else {
                if (timeline_recommendcount >= 20) return true;
            }

        } catch (ParseException e) {
			e.printStackTrace();
		}

        return false;

	}

	// remove all whitespace character such as " \n" or " \r\n" or " \t"
	public static String removeAllSpaceCharacter(String str) {
		// A null or empty input yields "". The \s class removes space, tab, newline, carriage
		// return, form feed and vertical tab.
		if (TextUtils.isEmpty(str)) return "";
		return str.replaceAll("\\s", "");
	}

    public static void setupSlidr(Activity activity) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        boolean useSwipeClose = pref.getBoolean("useSwipeClose", true);

		// Swipe-to-close is attached only when "useSwipeClose" is true, which defaults to true.
		if (!useSwipeClose) return;

        final SlidrConfig config = new SlidrConfig.Builder()
                .position(SlidrPosition.LEFT)
                .sensitivity(0.1f)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0.f)
                .velocityThreshold(5.f)
                .distanceThreshold(0.1f)
                .build();

        Slidr.attach(activity, config);
    }

	/**
	 * The checks run in order and the first substring match wins. No match returns "", and a null
	 * url throws.
	 */
	public static String findServiceNameByUrl(String url) {
		if (url.contains("clien.net")) {
			return "클리앙";
		}
		if (url.contains("ppomppu.co.kr")) {
			return "뽐  뿌";
		}
		if (url.contains("coolenjoy.net")) {
			return "쿨엔조이";
		}
		if (url.contains("ruliweb.com")) {
			return "루리웹";
		}
		if (url.contains("dealbada.com")) {
			return "딜바다";
		}
		return "";
	}

	public static void openMarketLink(Context context) {
		final String packageName = context.getPackageName();
		try {
			// The market: scheme is tried first. If no app handles it, the https store page opens
			// instead. NEW_TASK lets a non-Activity context start either intent.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException anfe) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}

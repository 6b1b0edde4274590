package io.talrevex.hotdeals.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesUtils {
	private final static int MAX_STORE_READ_ARTICLE_ID_COUNT = 300;
	/**
	 * Only builds an editor and discards it; nothing is written.
	 */
	public static void preloadArticleReadStoreEditor(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit();
	}

	public static void articleReadStoreApply(Context context, String articleId) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A copy, because the stored set must not be changed in place: put would see no change.
		Set<String> readArticleIds = new HashSet<>(sharedPreferences.getStringSet("readArticleIds", new HashSet<>()));

		// 최대 갯수를 넘어가는 경우 새로 초기화
		if (readArticleIds.size() > MAX_STORE_READ_ARTICLE_ID_COUNT) {
			// At 301 stored ids the whole history is dropped and restarts with just articleId, so
			// every earlier article loses its read mark.
			readArticleIds = new HashSet<>();
		}

		final SharedPreferences.Editor editor = sharedPreferences.edit();
		readArticleIds.add(articleId);
		editor.putStringSet("readArticleIds", readArticleIds);
		editor.apply();
	}

	public static Set<String> findReadArticleIds(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns an empty set when nothing has been stored yet.
		return sharedPreferences.getStringSet("readArticleIds", new HashSet<>());
	}
}

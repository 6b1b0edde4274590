package io.talrevex.hotdeals.article;

import android.text.TextUtils;

/**
 * Reads the numbers of a forum list page's cells.
 */
public class CommonUtils {

    /**
     * The number in a count cell, such as "1,234" or "[12]"; 0 when there is none.
     */
    public static int convertStringToInteger(String text) {
        String digits = TextUtils.isEmpty(text) ? "" : text.replaceAll("[^0-9]", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The recommend cell shows recommends and non-recommends as "N - M"; this is N.
     */
    public static int findPpompuRecommendCount(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        return convertStringToInteger(text.split("-")[0]);
    }
}

/*
 * Stand-in for the RmpAppirater library: counts launches in preferences, asks the app's condition
 * with the counts and dates, and shows the rating dialog when it says yes.
 */
package jp.co.recruit_mp.android.rmp_appirater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Date;

public class RmpAppirater {

    private static final String PREFS = "rmp_appirater";

    public interface ShowRateDialogCondition {
        boolean isShowRateDialog(long appLaunchCount, long appThisVersionCodeLaunchCount,
                                 long firstLaunchDate, int appVersionCode,
                                 int previousAppVersionCode, Date rateClickDate,
                                 Date reminderClickDate, boolean doNotShowAgain);
    }

    public static class Options {
        final String title;
        final String message;
        final String rateButton;
        final String laterButton;
        final String noButton;

        public Options(String title, String message, String rateButton, String laterButton,
                       String noButton) {
            this.title = title;
            this.message = message;
            this.rateButton = rateButton;
            this.laterButton = laterButton;
            this.noButton = noButton;
        }
    }

    public static void appLaunched(final Context context, ShowRateDialogCondition condition,
                                   Options options) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int versionCode;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        int previousVersionCode = prefs.getInt("versionCode", versionCode);
        long launchCount = prefs.getLong("launchCount", 0) + 1;
        long versionLaunchCount = previousVersionCode == versionCode
                ? prefs.getLong("versionLaunchCount", 0) + 1 : 1;
        long firstLaunchDate = prefs.getLong("firstLaunchDate", System.currentTimeMillis());
        prefs.edit().putLong("launchCount", launchCount)
                .putLong("versionLaunchCount", versionLaunchCount)
                .putLong("firstLaunchDate", firstLaunchDate)
                .putInt("versionCode", versionCode)
                .putInt("previousVersionCode", previousVersionCode)
                .apply();

        if (!condition.isShowRateDialog(launchCount, versionLaunchCount, firstLaunchDate,
                versionCode, previousVersionCode, date(prefs, "rateClickDate"),
                date(prefs, "reminderClickDate"), prefs.getBoolean("doNotShowAgain", false))) {
            return;
        }

        new AlertDialog.Builder(context)
                .setTitle(options.title)
                .setMessage(options.message)
                .setPositiveButton(options.rateButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong("rateClickDate", System.currentTimeMillis()).apply();
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                        }
                    }
                })
                .setNeutralButton(options.laterButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putLong("reminderClickDate", System.currentTimeMillis()).apply();
                    }
                })
                .setNegativeButton(options.noButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("doNotShowAgain", true).apply();
                    }
                })
                .show();
    }

    private static Date date(SharedPreferences prefs, String key) {
        return prefs.contains(key) ? new Date(prefs.getLong(key, 0)) : null;
    }
}

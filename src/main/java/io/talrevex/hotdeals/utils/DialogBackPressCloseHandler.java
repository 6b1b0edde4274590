/*
 * Replaces the default back press with a confirmation dialog. The positive button finishes the
 * held activity. The negative button has no listener, so it only closes the dialog and the app
 * stays open.
 */
package io.talrevex.hotdeals.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks in a dialog whether to quit, and finishes the activity on "예".
 */
public class DialogBackPressCloseHandler implements BackPressCloseHandler {
    private Activity activity;

    public DialogBackPressCloseHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
        // A new dialog is built on every call, so the handler keeps no dialog state between
        // presses.
        new AlertDialog.Builder(activity)
                .setMessage("꿀소식을 종료하시겠습니까?")
                .setPositiveButton("예", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("아니오", null)
                .show();
    }
}

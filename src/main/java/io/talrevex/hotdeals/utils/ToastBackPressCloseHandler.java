/*
 * Closes the activity only on a second back press within 2000 ms of the first. A press outside
 * that window records the time and shows a hint toast instead.
 */
package io.talrevex.hotdeals.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastBackPressCloseHandler implements BackPressCloseHandler {
    /**
     * Starting at 0 makes the very first press always take the hint branch.
     */
    private long backKeyPressedTime = 0;

    private Activity activity;
    private Toast toast;

    public ToastBackPressCloseHandler(Activity context) {
        this.activity = context;
    }

    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            showGuide();
            return;
        }
        if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
            activity.finish();
            // toast cannot be null here, because reaching this branch needs an earlier press that
            // went through showGuide.
            toast.cancel();
        }
    }

    private void showGuide() {
        toast = Toast.makeText(activity,
                "'뒤로'버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
        toast.show();
    }


}

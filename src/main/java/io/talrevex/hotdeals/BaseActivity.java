/*
 * Base activity whose onCreate adds nothing to the superclass; it holds a tint manager field for
 * subclasses and a private helper that toggles the window's translucent status bar flag.
 */
package io.talrevex.hotdeals;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import io.talrevex.hotdeals.utils.SystemBarTintManager;

public class BaseActivity extends AppCompatActivity {

    protected SystemBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Sets the flag with OR or clears it with AND-NOT on the current attributes, then writes them
     * back, since changing the copy alone does not reach the window.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


}

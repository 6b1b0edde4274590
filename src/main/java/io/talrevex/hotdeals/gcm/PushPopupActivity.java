/*
 * Shows a dimmed, untitled popup with a push's title and message, filled from the "pushBundle"
 * Bundle that MyGcmListenerService passes when the popup preference is on. The ok button hands the
 * push url to a viewer app and closes the screen; the close button only closes it.
 */
package io.talrevex.hotdeals.gcm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.talrevex.hotdeals.R;

public class PushPopupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, so the window is configured
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The window attributes are replaced with fresh LayoutParams that dim what lies behind
        // this screen at 70 percent.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.7f;
        getWindow().setAttributes(params);

        setContentView(R.layout.activity_push_popup);

        Intent intent = this.getIntent();
        Bundle bundle = intent.getBundleExtra("pushBundle");

        Integer id = 0;
        // Same parsing as in MyGcmListenerService: a missing or non-numeric id becomes 0.
        String idx = bundle.getString("id", "0");
        try {
            id = Integer.parseInt(idx);
        }catch(Exception e) {
            id = 0;
        }
        String title = bundle.getString("title", "");
        String msg = bundle.getString("message", "");
        String ticker = bundle.getString("ticker", "");
        String subText = bundle.getString("subText", "");
        String contentInfo = bundle.getString("contentInfo", "");
        String url = bundle.getString("url", "");
        String type = bundle.getString("type", "");

        TextView textViewTitle = findViewById(R.id.title);
        TextView textViewContent = findViewById(R.id.content);

        // Missing title or message keys fall back to empty text.
        textViewTitle.setText(title);
        textViewContent.setText(msg);

        Button ok = findViewById(R.id.ok);
        Button close = findViewById(R.id.close);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is opened by whatever app handles ACTION_VIEW for it, if one does, and
                // the popup then closes either way.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    PushPopupActivity.this.startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    // no app opens this link, such as an empty one
                }
                PushPopupActivity.this.finish();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only finishes this screen and does not cancel the notification that the
                // service posted.
                PushPopupActivity.this.finish();
            }
        });
    }
}

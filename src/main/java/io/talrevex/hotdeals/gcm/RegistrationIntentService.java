/*
 * Runs on the IntentService worker thread. It first sends REGISTRATION_GENERATING as a local
 * broadcast, then fetches the Firebase instance token, and finally sends REGISTRATION_COMPLETE
 * with the token in the "token" extra. Receivers must accept a null token, which is what they get
 * when the fetch throws or returns nothing.
 */
package io.talrevex.hotdeals.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;

import io.talrevex.hotdeals.R;

/**
 * This service fetches the push registration token and broadcasts it
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_GENERATING));

        takeAction();
    }

    private void takeAction() {
        String token = null;
        try {
            // Locking on the TAG string constant serializes token fetches across all instances of
            // this class in the process.
            synchronized (TAG) {
                String senderId = getString(R.string.gcm_defaultSenderId);
                token = FirebaseInstanceId.getInstance().getToken();

                Log.i(TAG, "GCM Registration Token: " + token);
            }
        } catch (Exception e) {
            // A failure is only logged; execution goes on to the completion broadcast with token
            // still null.
            Log.d("Registration intent error", e.getMessage(), e);
        }

        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        registrationComplete.putExtra("token", token);
        // LocalBroadcastManager delivers only to receivers registered within this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }

}

/*
 * Loads the notification preferences from pref_notification, the same resource SettingsActivity
 * adds to its full list, so both screens edit the same keys.
 */
package io.talrevex.hotdeals;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The notification settings that MyGcmListenerService and MainActivity read.
 */
public class NotificationPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_notification);
    }
}

/*
 * Lists the general and notification preferences on one screen. When the intent names a fragment
 * to show, it adds nothing and lets PreferenceActivity show that fragment, which isValidFragment
 * limits to NotificationPreferenceFragment.
 */
package io.talrevex.hotdeals;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows every setting; opened with EXTRA_SHOW_FRAGMENT naming NotificationPreferenceFragment it
 * shows the notification settings alone.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getStringExtra(EXTRA_SHOW_FRAGMENT) == null) {
            addPreferencesFromResource(R.xml.pref_general);
            addPreferencesFromResource(R.xml.pref_notification);
        }
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return NotificationPreferenceFragment.class.getName().equals(fragmentName);
    }
}

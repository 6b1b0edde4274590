/*
 * Sets Realm up for the app with schema version 4 and RealmMigrator, and installs that as the
 * default configuration that Realm.getDefaultInstance() opens.
 */
package io.talrevex.hotdeals.db;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmInitializer {

    public static void init(Context context) {
        Realm.init(context);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .schemaVersion(4)
                .migration(new RealmMigrator())
                .build();

        Realm.setDefaultConfiguration(realmConfiguration);
    }

}

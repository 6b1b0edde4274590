/*
 * Upgrades an older Realm file step by step to schema version 4. Each step handles one version and
 * then increments oldVersion, so a file at version 0 passes through all four steps: thumbnail on
 * Event, a BlockKeyword class keyed by name, then closed and directLink on Event. A file at
 * version 2 runs only the last two steps.
 */
package io.talrevex.hotdeals.db;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class RealmMigrator implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        if (oldVersion == 0) {
            RealmObjectSchema eventSchema = schema.get("Event");
            // Each field is added only when Event exists and lacks it, so a repeated step never
            // adds a duplicate field.
            if (eventSchema != null && !eventSchema.hasField("thumbnail")) {
                eventSchema.addField("thumbnail", String.class);
            }

            oldVersion++;
        }

        if (oldVersion == 1) {
            if (!schema.contains("BlockKeyword")) {
                RealmObjectSchema blockKeywordSchema = schema.create("BlockKeyword");

                if (blockKeywordSchema != null && !blockKeywordSchema.hasField("name")) {
                    blockKeywordSchema.addField("name", String.class, FieldAttribute.PRIMARY_KEY);
                }
            }
            oldVersion++;
        }

        if (oldVersion == 2) {
            RealmObjectSchema eventSchema = schema.get("Event");

            if (eventSchema != null && !eventSchema.hasField("closed")) {
                eventSchema.addField("closed", boolean.class);
            }
            oldVersion++;
        }

        // The last step does not increment oldVersion because nothing follows it; a new version
        // needs a new step here and a higher schemaVersion in both configurations.
        if (oldVersion == 3) {
            RealmObjectSchema eventSchema = schema.get("Event");

            if (eventSchema != null && !eventSchema.hasField("directLink")) {
                eventSchema.addField("directLink", String.class);
            }
        }
    }

    /**
     * Every instance is equal, with hash 1, so configurations built with separate RealmMigrator
     * objects compare equal when Realm checks them for the same file.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof RealmMigrator);
    }

    @Override
    public int hashCode() {
        return 1;
    }
}

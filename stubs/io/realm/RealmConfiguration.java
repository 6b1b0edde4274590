/*
 * Stand-in for Realm's io.realm.RealmConfiguration: names the store of the Realm stand-in and
 * carries its schema version and migration.
 */
package io.realm;

public class RealmConfiguration {
    private final String realmFileName;
    private final long schemaVersion;
    private final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        this.realmFileName = builder.realmFileName;
        this.schemaVersion = builder.schemaVersion;
        this.migration = builder.migration;
    }

    public String getRealmFileName() {
        return realmFileName;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    public static class Builder {
        /**
         * The name is fixed, as the stub's builder has no name(); Realm's default file name is
         * also default.realm.
         */
        private final String realmFileName = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;

        /**
         * Accepts a negative version, unlike Realm, which throws for it.
         */
        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}

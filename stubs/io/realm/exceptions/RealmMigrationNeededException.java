/*
 * Stand-in for Realm's io.realm.exceptions.RealmMigrationNeededException: thrown by the Realm
 * stand-in when a store needs a migration its configuration does not have.
 */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String path, String message) {
        super(message + " (" + path + ")");
    }
}

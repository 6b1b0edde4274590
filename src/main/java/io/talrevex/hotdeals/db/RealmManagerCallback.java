/*
 * No-argument callback that the Realm managers call inside a write transaction after the change.
 */
package io.talrevex.hotdeals.db;

public interface RealmManagerCallback {
    void callback();
}

/*
 * Stand-in for Realm's io.realm.RealmResults: the objects a query of the Realm stand-in found,
 * as a List.
 */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
    private final Realm realm;
    private final Class<E> clazz;

    RealmResults(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public boolean deleteAllFromRealm() {
        realm.remove(clazz, this);
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}

/*
 * Stand-in for Realm's io.realm.RealmQuery: filters the in-memory store of the Realm stand-in by
 * field values.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        for (Field f : Realm.fields(clazz)) {
            if (f.getName().equals(fieldName)) {
                conditions.add(new Object[]{f, value});
                return this;
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + fieldName);
    }

    /**
     * The results are a snapshot taken now, while Realm's results update live as the store
     * changes.
     */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(realm, clazz);
        for (E object : realm.snapshot(clazz)) {
            boolean match = true;
            for (Object[] condition : conditions) {
                Object value = Realm.read((Field) condition[0], object);
                match &= value == null ? condition[1] == null : value.equals(condition[1]);
            }
            if (match) {
                results.add(object);
            }
        }
        return results;
    }

    public long count() {
        return findAll().size();
    }
}

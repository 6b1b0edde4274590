/*
 * Stand-in for Realm's io.realm.RealmSchema: the class names and field names of a store of the
 * Realm stand-in.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RealmSchema {
    private final Map<String, List<String>> classes;

    RealmSchema(Map<String, List<String>> classes) {
        this.classes = classes;
    }

    public RealmObjectSchema get(String className) {
        List<String> fields = classes.get(className);
        return fields == null ? null : new RealmObjectSchema(fields);
    }

    public boolean contains(String className) {
        return classes.containsKey(className);
    }

    public RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        List<String> fields = new ArrayList<>();
        classes.put(className, fields);
        return new RealmObjectSchema(fields);
    }
}

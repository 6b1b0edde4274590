/*
 * Stand-in for Realm's io.realm.RealmObjectSchema: the field names of one class in a store of the
 * Realm stand-in.
 */
package io.realm;

import java.util.List;

public class RealmObjectSchema {
    private final List<String> fields;

    RealmObjectSchema(List<String> fields) {
        this.fields = fields;
    }

    public boolean hasField(String fieldName) {
        return fields.contains(fieldName);
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (fields.contains(fieldName)) {
            throw new IllegalArgumentException("Field already exists: " + fieldName);
        }
        fields.add(fieldName);
        return this;
    }
}

/*
 * Stand-in for Realm's io.realm.FieldAttribute, as the Realm stand-in's schema takes it.
 */
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}

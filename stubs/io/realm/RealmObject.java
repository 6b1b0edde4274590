/*
 * Stand-in for Realm's io.realm.RealmObject: the base class of objects the Realm stand-in stores.
 */
package io.realm;

public abstract class RealmObject {
}

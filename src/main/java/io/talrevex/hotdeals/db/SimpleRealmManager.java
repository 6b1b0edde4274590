/*
 * Gives the same helpers as NewRealmManager but opens its own Realm from the default
 * configuration. Because that configuration is set again on every construction, the global default
 * changes each time. If opening fails, the Realm file is deleted and opened again, so stored data
 * is lost. Inserts run asynchronously, while deletes and reads run on the calling thread. close
 * releases the Realm instance when the manager is finished.
 */
package io.talrevex.hotdeals.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.talrevex.hotdeals.Identifiable;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.exceptions.RealmMigrationNeededException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SimpleRealmManager<T extends RealmObject & Identifiable> {

    private Realm realm;

    final Class<T> typeParameterClass;

    /**
     * Every construction replaces the global default configuration, with RealmInitializer's schema
     * version 4.
     */
    public SimpleRealmManager(Context context, final Class<T> classParameter) {
        // Realm.init must run before the builder is used.
        Realm.init(context);
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .schemaVersion(4)
                .migration(new RealmMigrator())
                .build();

        Realm.setDefaultConfiguration(realmConfiguration);

        try {
            // A version mismatch runs RealmMigrator here, before any read or write.
            realm = Realm.getDefaultInstance();
        } catch (RealmMigrationNeededException e) {
            e.printStackTrace();
            // the file can't be migrated, so it is deleted and opened again, as below
            Realm.deleteRealm(realmConfiguration);
            realm = Realm.getDefaultInstance();
        } catch (Exception e) {
            // close and delete the realm, then open it again
            if (realm != null) {
                realm.close();
            }
            // The file is deleted whatever the error. If the second open also fails, the exception
            // leaves the constructor.
            Realm.deleteRealm(realmConfiguration);

            realm = Realm.getDefaultInstance();
        }

        typeParameterClass = classParameter;
    }

    /**
     * After close, the other methods act on a closed Realm and will throw.
     */
    public void close() {
        if (realm != null) {
            realm.close();
        }
    }

    public void insert(final T event, final RealmManagerCallback callback) {
        // Returns at once; the block, callback included, runs later on a background thread with
        // its own Realm, not on the caller's thread.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realmTransaction) {
                try {
                    realmTransaction.copyToRealm(event);
                    callback.callback();
                } catch (Exception e) {
                    Log.d("DB processing error", e.getMessage(), e);
                }
            }
        });
    }

    public void delete(final T event, final RealmManagerCallback callback) {
        // Unlike insert, delete and deleteAll block until they commit. A caught exception still
        // lets the transaction commit and only skips the callback.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realmTransaction) {
                try {
                    // Removes every row whose field named by getColumnName equals getId; if no row
                    // matches, the callback still runs.
                    realmTransaction.where(typeParameterClass).equalTo(event.getColumnName(), event.getId()).findAll().deleteAllFromRealm();
                    callback.callback();
                } catch (Exception e) {
                    Log.d("DB processing error", e.getMessage(), e);
                }
            }
        });
    }

    public void deleteAll(final RealmManagerCallback callback) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realmTransaction) {
                try {
                    realmTransaction.where(typeParameterClass).findAll().deleteAllFromRealm();
                    callback.callback();
                } catch (Exception e) {
                    Log.d("DB processing error", e.getMessage(), e);
                }
            }
        });
    }

    public List<T> selectList() {
        if (realm == null) {
            return Collections.emptyList();
        }

        RealmResults<T> queryResults = realm.where(typeParameterClass).findAll();

        List<T> dtoList = new ArrayList<>();
        // Copies the live results into an ArrayList, so callers can modify the list, but the
        // elements stay tied to this Realm.
        dtoList.addAll(queryResults);

        return dtoList;
    }

    public List<T> selectListReverse() {
        List<T> list = selectList();
        Collections.reverse(list);
        return list;
    }

    public boolean existMessage(String fieldName, String value) {
        // A null or empty value gives false without a query.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        RealmResults<T> results = realm.where(typeParameterClass).equalTo(fieldName, value).findAll();
        return !results.isEmpty();
    }

    public long getNextKey() {
        long count;
        try {
            count = realm.where(typeParameterClass).count();
        } catch (ArrayIndexOutOfBoundsException e){
            return 0;
        }

        // For example, 5 rows give 1006 and 0 rows give 1001; an ArrayIndexOutOfBoundsException
        // while counting gives 0.
        return count + 1001;
    }


}

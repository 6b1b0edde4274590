/*
 * Wraps a Realm passed in by the caller with insert, delete and query helpers for one RealmObject
 * class that also implements Identifiable. Writes run as blocking transactions on that Realm and
 * call the caller's callback inside the transaction once the change is made. Reads copy query
 * results into plain lists. The Realm is not opened or closed here.
 */
package io.talrevex.hotdeals.db;

import android.text.TextUtils;
import android.util.Log;

import io.talrevex.hotdeals.Identifiable;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewRealmManager<T extends RealmObject & Identifiable> {
    private Realm realm;
    /**
     * The class every query targets; generics are erased at run time, so it is passed in
     * explicitly.
     */
    final Class<T> typeParameterClass;

    public NewRealmManager(Realm realm, Class<T> typeParameterClass) {
        this.realm = realm;
        this.typeParameterClass = typeParameterClass;
    }

    public void insert(final T event, final RealmManagerCallback callback) {
        // Exceptions caught inside execute never reach Realm, so the transaction still commits and
        // only the callback is skipped.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realmTransaction) {
                try {
                    // copyToRealm throws when a row with the same primary key already exists; that
                    // error is logged here.
                    realmTransaction.copyToRealm(event);
                    callback.callback();
                } catch (Exception e) {
                    Log.d("DB processing error", e.getMessage(), e);
                }
            }
        });
    }

    public void delete(final T event, final RealmManagerCallback callback) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realmTransaction) {
                try {
                    // Deletes every row whose field named by getColumnName equals getId, so all
                    // duplicates go; if nothing matches, nothing is deleted but the callback still
                    // runs.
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
        // The ArrayList copy can be changed without touching Realm, though its elements are still
        // managed objects bound to this Realm's thread.
        RealmResults<T> queryResults = realm.where(typeParameterClass).findAll();

        List<T> dtoList = new ArrayList<>();
        dtoList.addAll(queryResults);

        return dtoList;
    }

    public List<T> selectListReverse() {
        List<T> list = selectList();
        // Reverses the copied list in place; the stored rows keep their order.
        Collections.reverse(list);
        return list;
    }

    public boolean existMessage(String fieldName, String value) {
        // A null or empty value returns false without running a query.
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

        // The key is the row count plus 1001: 5 rows give 1006 and an empty table gives 1001. If
        // counting throws ArrayIndexOutOfBoundsException, 0 is returned.
        return count + 1001;
    }


}

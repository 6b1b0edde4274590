/*
 * Stand-in for Realm's io.realm.Realm: Realm's native core loads on Android devices only, so this
 * is a small in-memory object store with the members the app calls. All instances of one
 * configuration in a process share one store.
 */
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmMigrationNeededException;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    /** One store per configuration name: its schema version, schema and objects by class. */
    static class Store {
        long schemaVersion;
        final Map<String, List<String>> schema = new HashMap<>();
        final Map<Class<?>, List<Object>> objects = new HashMap<>();
    }

    private static final Map<String, Store> STORES = new HashMap<>();
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor();
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final Store store;
    private boolean closed;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm.");
        }
        return getInstance(defaultConfiguration);
    }

    private static Realm getInstance(RealmConfiguration configuration) {
        Store store;
        synchronized (STORES) {
            store = STORES.get(configuration.getRealmFileName());
            if (store == null) {
                store = new Store();
                store.schemaVersion = configuration.getSchemaVersion();
                STORES.put(configuration.getRealmFileName(), store);
            }
        }
        synchronized (store) {
            // Only a higher version is checked here: a lower one opens silently, which Realm
            // rejects, and a changed class at the same version needs no migration here, unlike
            // Realm.
            if (configuration.getSchemaVersion() > store.schemaVersion) {
                if (configuration.getMigration() == null) {
                    throw new RealmMigrationNeededException(configuration.getRealmFileName(),
                            "Migration is required due to a schema version change.");
                }
                configuration.getMigration().migrate(new DynamicRealm(new RealmSchema(store.schema)),
                        store.schemaVersion, configuration.getSchemaVersion());
                store.schemaVersion = configuration.getSchemaVersion();
            }
        }
        // Each call makes a new instance over the shared store, while Realm reuses one
        // reference-counted instance per thread.
        return new Realm(configuration, store);
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (STORES) {
            return STORES.remove(configuration.getRealmFileName()) != null;
        }
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    /**
     * No rollback: if the transaction throws, objects it already added stay, whereas Realm cancels
     * the write.
     */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (store) {
            transaction.execute(this);
        }
    }

    /**
     * Runs on one shared background thread and returns nothing, unlike Realm, which returns a
     * RealmAsyncTask that can cancel it.
     */
    public void executeTransactionAsync(final Transaction transaction) {
        checkOpen();
        ASYNC.execute(new Runnable() {
            @Override
            public void run() {
                Realm realm = getInstance(configuration);
                realm.executeTransaction(transaction);
                realm.close();
            }
        });
    }

    /**
     * Works outside a transaction here, while Realm throws unless a write transaction is open; the
     * returned copy is a plain object, not a live managed one.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        synchronized (store) {
            List<Object> list = objectsOf(object.getClass());
            Field key = primaryKey(object.getClass());
            if (key != null) {
                Object value = read(key, object);
                for (Object stored : list) {
                    if (value != null && value.equals(read(key, stored))) {
                        throw new IllegalArgumentException("Primary key value already exists: " + value);
                    }
                }
            }
            E copy = copy(object);
            list.add(copy);
            return copy;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    @SuppressWarnings("unchecked")
    <E> List<E> snapshot(Class<E> clazz) {
        checkOpen();
        synchronized (store) {
            return new ArrayList<>((List<E>) objectsOf(clazz));
        }
    }

    void remove(Class<?> clazz, List<?> objects) {
        checkOpen();
        synchronized (store) {
            List<Object> list = objectsOf(clazz);
            for (Object o : objects) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) == o) {
                        list.remove(i);
                        break;
                    }
                }
            }
        }
    }

    private List<Object> objectsOf(Class<?> clazz) {
        List<Object> list = store.objects.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            store.objects.put(clazz, list);
            if (!store.schema.containsKey(clazz.getSimpleName())) {
                List<String> names = new ArrayList<>();
                for (Field f : fields(clazz)) {
                    names.add(f.getName());
                }
                store.schema.put(clazz.getSimpleName(), names);
            }
        }
        return list;
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    result.add(f);
                }
            }
        }
        return result;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            for (Field f : fields(object.getClass())) {
                f.set(copy, f.get(object));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot store " + object.getClass(), e);
        }
    }
}

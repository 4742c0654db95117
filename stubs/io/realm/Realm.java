/*
 * Stand-in for Realm (native code, runs only on devices): an in-memory store shared by every
 * instance opened on one configuration. Each model class is a table; copyToRealmOrUpdate stores
 * linked objects in their own tables and updates the object stored under the same primary key,
 * so links stay valid. A commit tells the change listeners of every open instance. As on the
 * device, a store belongs to the files directory of the app that called init.
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Unlike Realm on a device, nothing here checks the calling thread or whether a write transaction
 * is open, so stores and deletes outside beginTransaction go through.
 */
public class Realm {

    private static final Map<String, Store> stores = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;
    static File directory;

    private static class Store {
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        final List<Realm> open = new ArrayList<>();
        final ReentrantLock writeLock = new ReentrantLock();
        volatile long version;
    }

    private final Store store;
    private final List<RealmResults<?>> observed = new ArrayList<>();
    private volatile boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        directory = context.getFilesDir();
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Each call makes a new instance, where Realm hands a thread its cached, reference-counted
     * one; each stays in the store's open list until its own close.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        }
        Store store = stores.get(defaultConfiguration.path);
        if (store == null) {
            store = new Store();
            stores.put(defaultConfiguration.path, store);
        }
        Realm realm = new Realm(store);
        synchronized (store) {
            store.open.add(realm);
        }
        return realm;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Listeners registered through this instance are dropped with it. */
    public void close() {
        closed = true;
        synchronized (store) {
            store.open.remove(this);
            observed.clear();
        }
    }

    /** Write transactions of all threads run one at a time, as on the device. */
    public void beginTransaction() {
        // The lock is reentrant, so a nested beginTransaction on one thread goes through, where
        // Realm throws IllegalStateException.
        store.writeLock.lock();
    }

    public void commitTransaction() {
        List<RealmResults<?>> toNotify = new ArrayList<>();
        synchronized (store) {
            store.version++;
            for (Realm realm : store.open) {
                toNotify.addAll(realm.observed);
            }
        }
        store.writeLock.unlock();
        for (RealmResults<?> results : toNotify) {
            results.notifyChanged();
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (store) {
            return store(object);
        }
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        synchronized (store) {
            for (E object : objects) {
                stored.add(store(object));
            }
        }
        return stored;
    }

    /** A detached deep copy, readable and changeable after this instance closes. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        // Any object is copied, stored or not, where Realm throws IllegalArgumentException for an
        // object it does not manage.
        return (E) detached(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (store) {
            table(clazz).clear();
        }
    }

    long version() {
        return store.version;
    }

    void observe(RealmResults<?> results) {
        synchronized (store) {
            for (RealmResults<?> known : observed) {
                if (known == results) {
                    return;
                }
            }
            observed.add(results);
        }
    }

    /** The stored rows of a class, in insertion order, as a list the caller may keep. */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> rows(Class<E> clazz) {
        synchronized (store) {
            return new ArrayList<>((List<E>) (List<?>) table(clazz));
        }
    }

    void remove(List<? extends RealmObject> objects) {
        synchronized (store) {
            for (RealmObject object : objects) {
                List<RealmObject> table = table(object.getClass());
                for (int i = 0; i < table.size(); i++) {
                    if (table.get(i) == object) {
                        table.remove(i);
                        break;
                    }
                }
            }
        }
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = store.tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            store.tables.put(clazz, table);
        }
        return table;
    }

    /** Stores the object and what it links to; objects with a primary key replace the stored one's values. */
    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E store(E object) {
        List<RealmObject> table = table(object.getClass());
        E target = null;
        for (RealmObject row : table) {
            if (row == object) {
                target = object;
                break;
            }
        }
        if (target == null) {
            // Without a primary key the object is added as a new row, where Realm's
            // copyToRealmOrUpdate throws IllegalArgumentException for such a class.
            Field key = primaryKey(object.getClass());
            if (key != null) {
                Object id = get(key, object);
                for (RealmObject row : table) {
                    if (id != null && id.equals(get(key, row))) {
                        target = (E) row;
                        break;
                    }
                }
            }
            if (target == null) {
                target = (E) newInstance(object.getClass());
                table.add(target);
            }
        }
        for (Field field : fields(object.getClass())) {
            Object value = get(field, object);
            if (value instanceof RealmObject) {
                value = store((RealmObject) value);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (RealmList<?>) value) {
                    list.add(item instanceof RealmObject ? store((RealmObject) item) : item);
                }
                value = list;
            }
            set(field, target, value);
        }
        return target;
    }

    private static Object detached(Object value) {
        if (value instanceof RealmObject) {
            Object copy = newInstance(value.getClass());
            for (Field field : fields(value.getClass())) {
                set(field, copy, detached(get(field, value)));
            }
            return copy;
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object item : (RealmList<?>) value) {
                list.add(detached(item));
            }
            return list;
        }
        return value;
    }

    /** The value of a model field by name, as queries compare it. */
    static Object valueOf(Object object, String fieldName) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(fieldName)) {
                return get(field, object);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + object.getClass().getSimpleName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

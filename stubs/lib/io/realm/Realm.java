// Stand-in for Realm Java (in-memory, for running under Robolectric): one in-memory store per
// process, rows kept per model class in insertion order.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class Realm {

    /** Runs inside a write transaction (executeTransaction). */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static Realm defaultInstance;

    private static final Map<Class<?>, Map<String, Field>> FIELDS = new HashMap<>();

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private boolean inTransaction;

    private Realm() {
    }

    /** Starts a fresh, empty default store. The Application calls it once before any screen. */
    public static synchronized void init(Context context) {
        defaultInstance = new Realm();
    }

    /** The process's one store (created empty if init was not called). */
    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new Realm();
        }
        return defaultInstance;
    }

    /** The store stays in memory for the whole process, so closing an instance frees nothing. */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz, null);
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Not in a write transaction");
        }
        inTransaction = false;
    }

    /** Runs the transaction; an exception ends the transaction and is rethrown (no rollback). */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            inTransaction = false;
        }
    }

    /**
     * Upserts on the @PrimaryKey field: an existing row with the same key gets the object's
     * field values, otherwise a copy is inserted. Returns the stored (managed) instance.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        checkInTransaction();
        if (object.realm == this && !object.deleted) {
            return object;
        }
        Class<?> clazz = object.getClass();
        Field key = primaryKey(clazz);
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
        }
        Object keyValue = get(key, object);
        List<RealmObject> table = table(clazz);
        for (RealmObject row : table) {
            if (keyValue == null ? get(key, row) == null : keyValue.equals(get(key, row))) {
                copyFields(object, row);
                return (E) row;
            }
        }
        E row = newInstance((Class<E>) clazz);
        copyFields(object, row);
        row.realm = this;
        table.add(row);
        return row;
    }

    /** A detached copy of a managed row. */
    public <E extends RealmObject> E copyFromRealm(E object) {
        if (object == null || object.realm == null || object.deleted) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        E copy = newInstance((Class<E>) object.getClass());
        copyFields(object, copy);
        return copy;
    }

    /** Detached copies of managed rows, in the same order. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        if (objects == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    // ---- used by RealmObject, RealmQuery and RealmResults ----

    void delete(RealmObject object) {
        checkInTransaction();
        List<RealmObject> table = table(object.getClass());
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) {
                table.remove(i);
                break;
            }
        }
        object.deleted = true;
    }

    /** A snapshot of the stored rows of a class, in insertion order. */
    List<RealmObject> rows(Class<?> clazz) {
        return new ArrayList<>(table(clazz));
    }

    /** The value of a field read by name (private fields and superclasses included). */
    static Object fieldValue(Object object, String fieldName) {
        Field field = fields(object.getClass()).get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '"
                    + object.getClass().getSimpleName() + "'.");
        }
        return get(field, object);
    }

    /** Throws, as Realm does when a query is built, if the model has no field of that name. */
    static void checkField(Class<?> clazz, String fieldName) {
        if (!fields(clazz).containsKey(fieldName)) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '"
                    + clazz.getSimpleName() + "'.");
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    /** The model's own fields, from the class up to (not including) RealmObject; no statics. */
    private static synchronized Map<String, Field> fields(Class<?> clazz) {
        Map<String, Field> fields = FIELDS.get(clazz);
        if (fields == null) {
            fields = new HashMap<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || fields.containsKey(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.put(field.getName(), field);
                }
            }
            FIELDS.put(clazz, fields);
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz).values()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** Shallow copy of every model field. */
    private static void copyFields(Object from, Object to) {
        try {
            for (Field field : fields(from.getClass()).values()) {
                field.set(to, field.get(from));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Class " + clazz.getName() + " needs a no-argument constructor", e);
        }
    }
}

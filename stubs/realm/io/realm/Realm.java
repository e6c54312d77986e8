// Stand-in for Realm 0.8x (not served by any registry, and its native core can't run here): an
// in-memory object store. Every instance opened on the same path in this process shares one
// store; instances are counted per thread as Realm does, so getInstance on a thread that has one
// open hands back the same instance.
package io.realm;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Realm implements Closeable {
    private static final Map<String, Store> STORES = new HashMap<String, Store>();
    private static final ThreadLocal<Map<String, Realm>> OPEN = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<String, Realm>();
        }
    };

    private static class Store {
        long version;
        final Map<String, Table> tables = new LinkedHashMap<String, Table>();
    }

    private final RealmConfiguration configuration;
    private final ImplicitTransaction transaction;
    private final Store store;
    private final Map<Class<?>, ColumnInfo> columnInfos = new HashMap<Class<?>, ColumnInfo>();
    private final Map<Table, Map<Row, List<Object>>> rollback = new HashMap<Table, Map<Row, List<Object>>>();
    private int references;
    private boolean inTransaction;
    private boolean closed;

    public static Realm getInstance(RealmConfiguration configuration) {
        Map<String, Realm> open = OPEN.get();
        Realm realm = open.get(configuration.getPath());
        if (realm == null) {
            realm = new Realm(configuration);
            open.put(configuration.getPath(), realm);
        }
        realm.references++;
        return realm;
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        synchronized (STORES) {
            Store found = STORES.get(configuration.getPath());
            store = found != null ? found : new Store();
            transaction = new ImplicitTransaction(configuration.getPath(), store.tables);
            if (found == null) {
                store.version = configuration.getSchemaVersion();
                for (Class<? extends RealmObject> modelClass : DefaultRealmModuleMediator.MODEL_CLASSES) {
                    invokeProxy(modelClass, "initTable");
                }
                STORES.put(configuration.getPath(), store);
            } else if (store.version < configuration.getSchemaVersion()) {
                if (configuration.getMigration() == null) {
                    throw new RealmMigrationNeededException(getPath(), "Realm on disk need to migrate from v"
                            + store.version + " to v" + configuration.getSchemaVersion());
                }
                // Here the migration runs outside any write transaction, and the version it
                // returns is ignored in favour of the configured one. Realm 0.8x runs it inside a
                // transaction and stores the version the migration returns.
                configuration.getMigration().execute(this, store.version);
                store.version = configuration.getSchemaVersion();
            }
            for (Class<? extends RealmObject> modelClass : DefaultRealmModuleMediator.MODEL_CLASSES) {
                columnInfos.put(modelClass, (ColumnInfo) invokeProxy(modelClass, "validateTable"));
            }
        }
    }

    private static Class<?> proxyClass(Class<?> modelClass) throws ClassNotFoundException {
        return Class.forName("io.realm." + modelClass.getSimpleName() + "RealmProxy");
    }

    private Object invokeProxy(Class<?> modelClass, String method) {
        try {
            return proxyClass(modelClass).getMethod(method, ImplicitTransaction.class).invoke(null, transaction);
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No proxy for " + modelClass.getName(), e);
        }
    }

    public String getPath() {
        return configuration.getPath();
    }

    public boolean isClosed() {
        return closed;
    }

    public void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public Table getTable(Class<? extends RealmObject> clazz) {
        return transaction.getTable("class_" + clazz.getSimpleName());
    }

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("Nested transactions are not allowed. Use commitTransaction() after each beginTransaction().");
        }
        for (Table table : store.tables.values()) rollback.put(table, table.snapshot());
        inTransaction = true;
    }

    public void commitTransaction() {
        checkIfValid();
        checkInTransaction();
        rollback.clear();
        inTransaction = false;
    }

    /** Puts every table back as it was when the transaction began, and ends the transaction. */
    public void cancelTransaction() {
        checkIfValid();
        checkInTransaction();
        for (Map.Entry<Table, Map<Row, List<Object>>> entry : rollback.entrySet()) entry.getKey().restore(entry.getValue());
        rollback.clear();
        inTransaction = false;
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkIfValid();
        checkInTransaction();
        return get(clazz, getTable(clazz).addEmptyRow());
    }

    <E extends RealmObject> E get(Class<E> clazz, Row row) {
        try {
            Constructor<?> constructor = proxyClass(clazz).getDeclaredConstructor(ColumnInfo.class);
            constructor.setAccessible(true);
            E object = clazz.cast(constructor.newInstance(columnInfos.get(clazz)));
            object.row = row;
            object.realm = this;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No proxy for " + clazz.getName(), e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<E>(this, clazz);
    }

    @Override
    public void close() {
        if (closed) return;
        if (--references == 0) {
            // As Realm does, a transaction still open when the last instance closes is rolled back.
            if (inTransaction) cancelTransaction();
            closed = true;
            OPEN.get().remove(getPath());
        }
    }
}

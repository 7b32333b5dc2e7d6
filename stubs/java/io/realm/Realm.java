// Stand-in for Realm (io.realm), whose native core cannot load here: the few members the app
// calls, over in-memory lists.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One store per process: every instance reads and writes the same lists, one list per model
 * class. Writes happen in transactions; each committed transaction makes the live results run
 * their queries again.
 */
public class Realm {

    static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    static long version;

    private static Realm defaultInstance;

    public static Realm getDefaultInstance() {
        synchronized (STORE) {
            if (defaultInstance == null) {
                defaultInstance = new Realm();
            }
            return defaultInstance;
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    static List<Object> table(Class<?> clazz) {
        List<Object> table = STORE.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            STORE.put(clazz, table);
        }
        return table;
    }

    /**
     * Runs the transaction at once; an exception it throws is passed on. A commit happens either
     * way, since the objects were changed in place.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (STORE) {
            try {
                transaction.execute(this);
            } finally {
                version++;
            }
        }
    }

    /**
     * Runs the transaction and then onSuccess on the calling thread's looper once the caller has
     * returned to it, so the caller sees the change only then, as with Realm's background write.
     * Without a looper both run at once.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess) {
        Runnable write = new Runnable() {
            @Override
            public void run() {
                executeTransaction(transaction);
                onSuccess.onSuccess();
            }
        };
        Looper looper = Looper.myLooper();
        if (looper == null) {
            write.run();
        } else {
            new Handler(looper).post(write);
        }
    }

    public void insert(Collection<? extends RealmModel> objects) {
        synchronized (STORE) {
            for (RealmModel object : objects) {
                table(object.getClass()).add(object);
            }
        }
    }

    public void deleteAll() {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    public interface Transaction {

        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }
    }
}

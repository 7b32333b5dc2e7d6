// Stand-in for Realm (io.realm), whose native core cannot load here: the few members the app
// calls, over in-memory lists.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * The result of a query. Like Realm's, it is live: after a transaction has been committed it
 * runs its query again, so it always shows the store as it is now.
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmQuery<E> query;
    private List<E> rows;
    private long version = -1;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    private List<E> rows() {
        synchronized (Realm.STORE) {
            if (version != Realm.version) {
                rows = query.run();
                version = Realm.version;
            }
            return rows;
        }
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }
}

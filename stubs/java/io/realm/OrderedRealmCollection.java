// Stand-in for Realm (io.realm), whose native core cannot load here: the few members the app
// calls, over in-memory lists.
package io.realm;

import java.util.List;

/**
 * A list of stored objects in a fixed order.
 */
public interface OrderedRealmCollection<E> extends List<E> {
}

// Stand-in for Realm (io.realm), whose native core cannot load here: the few members the app
// calls, over in-memory lists.
package io.realm;

public enum Case {
    INSENSITIVE
}

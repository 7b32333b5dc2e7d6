// Stand-in for Realm (io.realm), whose native core cannot load here: the few members the app
// calls, over in-memory lists.
package io.realm;

/**
 * Base of the stored model classes. Objects are plain Java objects; the ones a Realm holds are
 * the very objects its queries return, so changes made in a transaction are seen by every query.
 */
public abstract class RealmObject implements RealmModel {
}

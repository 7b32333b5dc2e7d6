/*
 * Serves as both a Realm transaction and a repository completion callback, shared through three
 * static instances that differ only in kind. As a transaction it deletes every object in the given
 * Realm; as a callback onComplete does nothing for any kind.
 */
package app.ui.listeners;

import data.RepositoryCallback;

public final class RealmCallbacks implements RepositoryCallback, io.realm.Realm.Transaction {

    public static final RealmCallbacks DEFAULT_CALLBACK = new RealmCallbacks(0);
    public static final RealmCallbacks SECOND_CALLBACK = new RealmCallbacks(1);
    public static final RealmCallbacks THIRD_CALLBACK = new RealmCallbacks(2);
    public final int kind;

    public RealmCallbacks(int i) {
        this.kind = i;
    }

    @Override
    public final void execute(io.realm.Realm realm) {
        realm.deleteAll();
    }

    @Override
    public final void onComplete() {
        switch (this.kind) {
            case 0:
            default:
                return;
        }
    }
}

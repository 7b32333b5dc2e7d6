package data;

import io.realm.Realm;

/**
 * Passes the success of an asynchronous store transaction on to a RepositoryCallback.
 */
public final class TransactionCallback implements Realm.Transaction.OnSuccess {

    public final RepositoryCallback callback;
    public final int kind;

    public TransactionCallback(RepositoryCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void onSuccess() {
        callback.onComplete();
    }
}

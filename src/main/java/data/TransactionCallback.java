package data;

import io.realm.Realm;

/**
 * Passes the success of an asynchronous store transaction on to a RepositoryCallback.
 */
public final class TransactionCallback implements Realm.Transaction.OnSuccess {

    public final RepositoryCallback callback;

    public TransactionCallback(RepositoryCallback callback, int kind) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        callback.onComplete();
    }
}

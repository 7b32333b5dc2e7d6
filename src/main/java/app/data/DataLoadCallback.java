package app.data;

import data.RepositoryCallback;

/**
 * A RepositoryCallback whose completion is told as onDataLoaded.
 */
public interface DataLoadCallback extends RepositoryCallback {

    void onDataLoaded();

    @Override
    default void onComplete() {
        onDataLoaded();
    }
}

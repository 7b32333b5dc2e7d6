package data;

/**
 * Told when a store update has been committed.
 */
public interface RepositoryCallback {
    void onComplete();
}

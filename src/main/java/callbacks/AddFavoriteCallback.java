package callbacks;

import com.lantaria.player.activities.MovieInfoActivity;

import data.RepositoryCallback;

/**
 * Told when MovieInfoActivity's movie has been stored as a favourite. The star was switched on
 * before the write, so nothing is left to show; kind is 9 for this use.
 */
public final class AddFavoriteCallback implements RepositoryCallback {

    public AddFavoriteCallback(MovieInfoActivity activity, int kind) {
    }

    @Override
    public final void onComplete() {
    }
}

package player;

import com.lantaria.player.activities.MovieInfoActivity;

import data.RepositoryCallback;

/**
 * Told when MovieInfoActivity's movie is no longer a favourite. The star was switched off before
 * the write, so nothing is left to show; kind is 10 for this use.
 */
public final class RemoveFavoriteCallback implements RepositoryCallback {

    public RemoveFavoriteCallback(MovieInfoActivity activity, int kind) {
    }

    @Override
    public final void onComplete() {
    }
}

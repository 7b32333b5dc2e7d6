/*
 * Once the repository reports that the favourite write has finished, this callback asks the movie
 * adapter to redraw only the poster at the stored position. It reaches the adapter through the
 * callback's activity.
 */
package app.favorites;

import com.lantaria.player.activities.MovieActivity;

import data.RepositoryCallback;

/**
 * Redraws the movie poster that was just made a favourite.
 */
public final class MovieFavoriteCallback implements RepositoryCallback {

    public final MovieActivity.MovieActivityCallback callback;
    /**
     * This is the adapter index of the poster. It has to still point at the same movie when
     * onComplete runs.
     */
    public final int position;

    public MovieFavoriteCallback(MovieActivity.MovieActivityCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public final void onComplete() {
        this.callback.activity.movieAdapter.notifyItemChanged(this.position);
    }
}

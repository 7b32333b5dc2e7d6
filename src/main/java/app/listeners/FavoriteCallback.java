package app.listeners;

import com.lantaria.player.activities.MovieActivity;
import com.lantaria.player.activities.SeriesActivity;

import data.RepositoryCallback;

/**
 * Redraws the posters once a favourite flag was written, so the star shows the new state (a
 * movie taken out of the favourites category also leaves its grid). kind 5 is a MovieActivity
 * callback, kind 6 a SeriesActivity one.
 */
public final class FavoriteCallback implements RepositoryCallback {

    public final Object callback;
    public final int kind;

    public FavoriteCallback(Object callback, int position, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void onComplete() {
        if (this.kind == 5) {
            ((MovieActivity.MovieActivityCallback) this.callback).activity.movieAdapter.notifyDataSetChanged();
        } else {
            ((SeriesActivity.SeriesActivityCallback) this.callback).activity.seriesAdapter.notifyDataSetChanged();
        }
    }
}

package app.listeners;

import com.lantaria.player.activities.MovieActivity;
import com.lantaria.player.activities.SeriesActivity;

import data.RepositoryCallback;

/**
 * Redraws the poster whose favourite flag was written, so its star shows the new state. kind 5
 * is a MovieActivity callback, kind 6 a SeriesActivity one.
 */
public final class FavoriteCallback implements RepositoryCallback {

    public final Object callback;
    public final int position;
    public final int kind;

    public FavoriteCallback(Object callback, int position, int kind) {
        this.callback = callback;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void onComplete() {
        if (this.kind == 5) {
            ((MovieActivity.MovieActivityCallback) this.callback).activity.movieAdapter.notifyItemChanged(this.position);
        } else {
            ((SeriesActivity.SeriesActivityCallback) this.callback).activity.seriesAdapter.notifyItemChanged(this.position);
        }
    }
}

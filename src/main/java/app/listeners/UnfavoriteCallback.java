package app.listeners;

import com.lantaria.player.activities.SeriesActivity;

import data.RepositoryCallback;

/**
 * Redraws the series posters once a favourite flag was cleared (in the favourites category the
 * series leaves the grid).
 */
public final class UnfavoriteCallback implements RepositoryCallback {

    public final SeriesActivity.SeriesActivityCallback callback;

    public UnfavoriteCallback(SeriesActivity.SeriesActivityCallback callback, int position) {
        this.callback = callback;
    }

    @Override
    public final void onComplete() {
        this.callback.activity.seriesAdapter.notifyDataSetChanged();
    }
}

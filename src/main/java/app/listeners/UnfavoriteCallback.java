package app.listeners;

import com.lantaria.player.activities.SeriesActivity;

import data.RepositoryCallback;

/**
 * Redraws the series poster whose favourite flag was cleared.
 */
public final class UnfavoriteCallback implements RepositoryCallback {

    public final SeriesActivity.SeriesActivityCallback callback;
    public final int position;

    public UnfavoriteCallback(SeriesActivity.SeriesActivityCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public final void onComplete() {
        this.callback.activity.seriesAdapter.notifyItemChanged(this.position);
    }
}

package app.listeners;

import com.lantaria.player.activities.LiveActivity;

import data.RepositoryCallback;

/**
 * Runs after LiveActivity's favourite transaction has been written: the channel rows are redrawn
 * so the favourite icons follow the stored flag (in the favourites category the list itself
 * changes, so a single row update would not do).
 */
public final class ChannelFavoriteCallback implements RepositoryCallback {
    public final LiveActivity activity;

    public ChannelFavoriteCallback(LiveActivity liveActivity, int position, int kind) {
        this.activity = liveActivity;
    }

    @Override
    public final void onComplete() {
        this.activity.channelAdapter.notifyDataSetChanged();
    }
}

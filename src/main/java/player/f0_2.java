package player;

import com.lantaria.player.activities.LiveActivity;

import data.RepositoryCallback;

/**
 * Runs after LiveActivity's favourite transaction has been written: the channel rows are redrawn
 * so the favourite icons follow the stored flag (in the favourites category the list itself
 * changes, so a single row update would not do). kind is 4 for this use.
 */
public final class f0_2 implements RepositoryCallback {
    public final LiveActivity activity;
    public final int position;
    public final int kind;

    public f0_2(LiveActivity liveActivity, int position, int kind) {
        this.activity = liveActivity;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void onComplete() {
        this.activity.channelAdapter.notifyDataSetChanged();
    }
}

package app.ui.listeners;

import com.lantaria.player.activities.SeriesPlayerActivity;

import app.ui.fragments.ErrorDialogFragment;

/**
 * OK on the playback error dialog, shown once the retries are used up, leaves the series player.
 */
public final class PlaybackErrorListener implements ErrorDialogFragment.ErrorCallback {

    public final SeriesPlayerActivity activity;

    public PlaybackErrorListener(SeriesPlayerActivity a) {
        this.activity = a;
    }

    @Override
    public final void onConfirm() {
        this.activity.finish();
    }
}

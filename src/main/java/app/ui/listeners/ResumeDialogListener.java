package app.ui.listeners;

import android.view.View;

import com.lantaria.player.activities.SeriesPlayerActivity;

import app.ui.fragments.ExitDialogFragment;

/**
 * Answer to the series player's resume dialog: yes plays the episode from the saved position, no
 * from the start. Either way the controls come back with a fresh countdown.
 */
public final class ResumeDialogListener implements ExitDialogFragment.ExitCallback {

    public final SeriesPlayerActivity activity;

    public ResumeDialogListener(SeriesPlayerActivity a) {
        this.activity = a;
    }

    @Override
    public final void onConfirm() {
        this.activity.startPlayback(this.activity.episodeUrl, this.activity.resumePosition);
        showControls();
    }

    @Override
    public final void onCancel() {
        this.activity.startPlayback(this.activity.episodeUrl, 0);
        showControls();
    }

    public final void showControls() {
        this.activity.controlsLayout.setVisibility(View.VISIBLE);
        this.activity.playButton.requestFocus();
        this.activity.handler.removeCallbacks(this.activity.hideControlsTask);
        this.activity.showControls();
    }
}

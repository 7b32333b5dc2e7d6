/*
 * Answers the resume prompt for a movie by playing streamId from the activity's resumePosition on
 * confirm or from 0 on cancel, then showing the player container and calling onPlaybackStarted.
 */
package app.ui.listeners;

import com.lantaria.player.activities.MoviePlayerActivity;

import app.ui.fragments.ExitDialogFragment;

public final class MoviePlayerResumeListener implements ExitDialogFragment.ExitCallback {

    public final MoviePlayerActivity activity;
    public final String streamId;

    public MoviePlayerResumeListener(MoviePlayerActivity a, String s) {
        this.activity = a;
        this.streamId = s;
    }

    @Override
    public final void onConfirm() {
        // Only the confirm path dismisses resumeDialog here.
        this.activity.resumeDialog.dismiss();
        this.activity.playMovie(this.streamId, this.activity.resumePosition);
        this.activity.playerContainer.setVisibility(android.view.View.VISIBLE);
        this.activity.onPlaybackStarted();
    }

    @Override
    public final void onCancel() {
        this.activity.playMovie(this.streamId, 0L);
        this.activity.playerContainer.setVisibility(android.view.View.VISIBLE);
        this.activity.onPlaybackStarted();
    }
}

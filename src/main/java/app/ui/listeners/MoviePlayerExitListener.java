/*
 * Callback for the player's exit prompt: choosing exit finishes MoviePlayerActivity, and
 * dismissing the prompt leaves the activity as it is.
 */
package app.ui.listeners;

import com.lantaria.player.activities.MoviePlayerActivity;

import fragments.PlayerExitFragment;

public final class MoviePlayerExitListener implements PlayerExitFragment.PlayerExitCallback {

    public final MoviePlayerActivity activity;

    public MoviePlayerExitListener(MoviePlayerActivity a) {
        this.activity = a;
    }

    @Override
    public final void onExit() {
        activity.finish();
    }

    @Override
    public final void onDismiss() {
    }
}

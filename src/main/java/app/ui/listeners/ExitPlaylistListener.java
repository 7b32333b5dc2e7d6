/*
 * Exit-dialog callback for the playlist screen: confirming finishes every activity in the task's
 * affinity and then ends the process with System.exit(0), while cancelling does nothing.
 */
package app.ui.listeners;

import app.ui.fragments.ExitDialogFragment;

import com.lantaria.player.activities.ChangePlaylistActivity;

public final class ExitPlaylistListener implements ExitDialogFragment.ExitCallback {

    public final ChangePlaylistActivity activity;

    public ExitPlaylistListener(ChangePlaylistActivity a) {
        this.activity = a;
    }

    @Override
    public final void onConfirm() {
        activity.finishAffinity();
        System.exit(0);
    }

    @Override
    public final void onCancel() {
    }
}

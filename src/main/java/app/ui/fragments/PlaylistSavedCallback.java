package app.ui.fragments;

import app.dialogs.ConfirmDialog;

/**
 * Confirm-dialog listener for a saved playlist.
 */
public final class PlaylistSavedCallback implements ConfirmDialog.ConfirmListener {
    public final AddPlaylistFragment owner;

    public PlaylistSavedCallback(AddPlaylistFragment owner) {
        this.owner = owner;
    }

    // The playlist is saved either way, so both answers close the editor and list the playlists
    // again.
    @Override
    public final void onConfirm() {
        this.owner.dismiss();
        this.owner.callback.onPlaylistSaved(this.owner.editIndex);
    }

    @Override
    public final void onCancel() {
        this.owner.dismiss();
        this.owner.callback.onPlaylistSaved(this.owner.editIndex);
    }
}

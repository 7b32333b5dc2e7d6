package app.ui.fragments;

import app.dialogs.ConfirmDialog;

/**
 * Confirm-dialog listener for a saved playlist; it only keeps a reference to the owning fragment.
 */
public final class PlaylistSavedCallback implements ConfirmDialog.ConfirmListener {
    public final AddPlaylistFragment owner;

    public PlaylistSavedCallback(AddPlaylistFragment owner) {
        this.owner = owner;
    }
}

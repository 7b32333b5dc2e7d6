package player;

import android.content.DialogInterface;

import app.ui.fragments.HideCategoriesFragment;

import data.RepositoryCallback;

/**
 * Shared instances where a listener is required and nothing more than closing is wanted:
 * INSTANCE closes a dialog from its button, DISMISS_ACTION ends a store update without follow-up.
 */
public final class DismissListener implements DialogInterface.OnClickListener, HideCategoriesFragment.HideCategoriesCallback, RepositoryCallback {

    public static final DismissListener INSTANCE = new DismissListener();
    public static final DismissListener DISMISS_ACTION = new DismissListener();

    public DismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public final void onComplete() {
    }
}

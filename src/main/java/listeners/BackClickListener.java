/*
 * Dismisses a dialog from its back button. The switch has only a default branch, so every type
 * value casts target to ConnectFragment and dismisses it.
 */
package listeners;

import android.view.View;

import app.ui.fragments.ConnectFragment;

/**
 * Back button of a dialog; type picks the dialog (5: ConnectFragment).
 */
public final class BackClickListener implements View.OnClickListener {
    public final Object target;
    public final int type;

    public BackClickListener(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            default: { // ConnectFragment
                ((ConnectFragment) target).dismiss();
                break;
            }
        }
    }
}

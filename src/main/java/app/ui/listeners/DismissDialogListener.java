/*
 * One shared, stateless click handler that cancels the clicked dialog whatever button index is
 * passed.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface d, int w) {
        d.cancel();
    }
}

/*
 * Shared stateless dialog button handler that cancels whichever dialog was clicked, whatever
 * button index it receives.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}

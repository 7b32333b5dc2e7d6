package app.ui.fragments;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

/**
 * Handles the back key for a dialog. Both modes currently do the same thing.
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener {
   public final int mode;
   public final DialogFragment owner;

   public BackKeyListener(DialogFragment owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      boolean handled = false;
      // Action 0 is ACTION_DOWN and key 4 is KEYCODE_BACK. Only the down event matches, so dismiss runs
      // once per press and returning true consumes it.
      if (mode != 0) {
         // BackFragment: dismiss on back key press
         if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            owner.dismiss();
            handled = true;
         }
      } else {
         // ExitDialogFragment: dismiss on back key press
         if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            owner.dismiss();
            handled = true;
         }
      }

      return handled;
   }
}

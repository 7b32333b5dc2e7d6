/*
 * Replaces default D-pad focus movement in two dialogs by consuming chosen key presses and moving
 * focus itself. Only ACTION_DOWN events are handled. Returning false leaves the key to the
 * dialog's normal handling, and returning true marks it as consumed. For the playlist form it also
 * switches the back button's focusability, so the back button is reached by pressing up from a
 * mode button.
 */
package app.ui.fragments;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import java.util.Objects;

import androidx.fragment.app.DialogFragment;

/**
 * Moves D-pad focus by hand inside a dialog. Mode 0 drives AddPlaylistFragment and any other mode
 * drives HideCategoriesFragment, so the target must be of the matching type or the cast throws.
 */
public final class FocusKeyListener implements DialogInterface.OnKeyListener {
    public final int mode;
    public final DialogFragment target;

    public FocusKeyListener(DialogFragment target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (this.mode) {
            case 0: {
                AddPlaylistFragment fragment = (AddPlaylistFragment) target;
                int initialIndex = AddPlaylistFragment.INITIAL_INDEX;
                Objects.requireNonNull(fragment);
                // Key-up events fall through unhandled, so each press acts only once.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    View nextView;
                    switch (event.getKeyCode()) {
                        // Up from either mode button makes the back button focusable before
                        // focusing it.
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (fragment.m3uButton.hasFocus() || fragment.xtreamButton.hasFocus()) {
                                fragment.backButton.setFocusable(true);
                                nextView = fragment.backButton;
                                break;
                            } else {
                                return false;
                            }
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (fragment.backButton.hasFocus()) {
                                // Down from the back button makes it unfocusable again and returns
                                // focus to the active mode's button, the same one updateMode
                                // focuses.
                                fragment.backButton.setFocusable(false);
                                nextView = fragment.xtreamMode ? fragment.xtreamButton : fragment.m3uButton;
                                break;
                            } else {
                                return false;
                            }
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Swallows the key so focus does not leave these views
                            if (fragment.nameInput.hasFocus() || fragment.usernameInput.hasFocus() || fragment.addButton.hasFocus() || fragment.m3uButton.hasFocus()) {
                                return true;
                            }
                            return false;
                        // The right-hand edge views get the same treatment for DPAD_RIGHT: URL,
                        // password, the add button and the server-mode button.
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (fragment.urlInput.hasFocus() || fragment.passwordInput.hasFocus() || fragment.addButton.hasFocus() || fragment.xtreamButton.hasFocus()) {
                                return true;
                            }
                            return false;
                        default:
                            return false;
                    }
                    // Only the up and down cases reach this point, and both set nextView before
                    // breaking.
                    nextView.requestFocus();
                    return true;
                }
                return false;
            }
            default:
                HideCategoriesFragment fragment = (HideCategoriesFragment) target;
                int defaultMode = HideCategoriesFragment.DEFAULT_MODE;
                Objects.requireNonNull(fragment);
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    View nextView;
                    // This branch reads the keyCode argument, which carries the same value as
                    // event.getKeyCode().
                    switch (keyCode) {
                        // Left from the category list jumps to OK and right jumps to Cancel;
                        // anywhere else these keys keep their default behaviour.
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (fragment.recyclerView.hasFocus()) {
                                nextView = fragment.okButton;
                                break;
                            } else {
                                return false;
                            }
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (fragment.recyclerView.hasFocus()) {
                                nextView = fragment.cancelButton;
                                break;
                            } else {
                                return false;
                            }
                        default:
                            return false;
                    }
                    nextView.requestFocus();
                    return true;
                }
                return false;
        }
    }
}

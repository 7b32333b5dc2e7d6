package listeners;

import android.view.View;

import app.ui.fragments.AccountFragment;
import app.ui.fragments.DescriptionFragment;
import app.ui.fragments.ExitDialogFragment;

/**
 * One click listener for several screens; type picks the target and the action.
 */
public final class ClickAdapter implements View.OnClickListener {
    public final Object target;
    public final int type;

    public ClickAdapter(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 6: { // AccountFragment: a click anywhere closes it
                ((AccountFragment) target).dismiss();
                break;
            }
            case 7: { // DescriptionFragment: Reload
                ((DescriptionFragment) target).listener.onReload();
                break;
            }
            default: { // ExitDialogFragment: cancel
                ExitDialogFragment fragment = (ExitDialogFragment) target;
                fragment.dismiss();
                if (fragment.listener != null) {
                    fragment.listener.onCancel();
                }
                break;
            }
        }
    }
}

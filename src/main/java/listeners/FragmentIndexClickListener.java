package listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.ui.fragments.DescriptionFragment;
import app.ui.fragments.ExitDialogFragment;
import app.ui.fragments.LockFragment;

import com.lantaria.player.activities.CatchUpActivity;

/**
 * One click listener for several screens; type picks the target and the action.
 */
public final class FragmentIndexClickListener implements View.OnClickListener {
    public final Object target;
    public final int type;

    public FragmentIndexClickListener(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 3: { // CatchUpActivity: back button, like its Back key
                CatchUpActivity activity = (CatchUpActivity) target;
                Intent intent = new Intent();
                intent.putExtra("is_changed", "");
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
            }
            case 6: { // DescriptionFragment: Exit
                ((DescriptionFragment) target).listener.onExit();
                break;
            }
            case 7: { // ExitDialogFragment: OK
                ExitDialogFragment fragment = (ExitDialogFragment) target;
                fragment.dismiss();
                fragment.listener.onConfirm();
                break;
            }
            default: { // LockFragment: OK. Empty asks for the PIN, the right PIN opens, a wrong one is refused
                LockFragment fragment = (LockFragment) target;
                String pin = fragment.passwordField.getText().toString();
                if (pin.isEmpty()) {
                    fragment.listener.onConfirm();
                } else if (pin.equals(fragment.password)) {
                    fragment.dismiss();
                    fragment.listener.onClear();
                } else {
                    fragment.listener.onCancel();
                }
                break;
            }
        }
    }
}

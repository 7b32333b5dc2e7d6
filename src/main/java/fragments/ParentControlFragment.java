/*
 * Lets the user replace the stored parental PIN from a dialog. onCreateView loads the stored
 * settings and the localized texts, labels every field and button, and wires both buttons to
 * onClick. On OK, onClick runs three checks in order: the old PIN matches the stored one, the new
 * PIN is not empty, and the confirmation matches. The first failed check shows a toast and leaves
 * the dialog open.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import api.ApiUtils;

import com.lantaria.player.R;
import com.lantaria.player.models.WordModels;

import data.AppSettings;

/**
 * Changes the parental PIN that LockFragment checks: the old PIN must match, and the new PIN must
 * be entered twice.
 */
public class ParentControlFragment extends DialogFragment implements View.OnClickListener {

    //vars
    public WordModels words = new WordModels();
    /**
     * Created in onCreateView; onClick reads and writes the PIN through it, so clicks rely on the
     * view having been built.
     */
    public AppSettings store;

    //xml
    public TextView titleView;
    public EditText oldPinField, newPinField, confirmPinField;
    public Button okButton, cancelButton;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // No system title bar; the layout's own header shows the title.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent_control, container, false);

        store = new AppSettings(requireContext());
        // Replaces the default WordModels, so the labels and toasts use the loaded texts.
        words = ApiUtils.getWordModels(requireContext());
        titleView = view.findViewById(R.id.txt_header);
        oldPinField = view.findViewById(R.id.et_old_pin);
        newPinField = view.findViewById(R.id.et_new_pin);
        confirmPinField = view.findViewById(R.id.et_confirm_pin);
        okButton = view.findViewById(R.id.btn_ok);
        cancelButton = view.findViewById(R.id.btn_cancel);

        titleView.setText(words.getParent_control());
        oldPinField.setHint(words.getOld_pin());
        newPinField.setHint(words.getNew_pin());
        confirmPinField.setHint(words.getConfirm_pin());
        okButton.setText(words.getOk());
        cancelButton.setText(words.getCancel());

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Focus starts on the old-PIN field, the first value onClick checks.
        oldPinField.requestFocus();

        return view;
    }

    @Override
    public final void onClick(View v) {
        // Any click other than OK, such as Cancel, closes the dialog without saving.
        if (v.getId() != R.id.btn_ok) {
            dismiss();
            return;
        }
        String newPin = newPinField.getText().toString();
        // The old PIN is checked against the same stored PIN the lock dialogs are given.
        if (!oldPinField.getText().toString().equals(store.getParentPin())) {
            Toast.makeText(requireContext(), words.getPin_incorrect(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (newPin.isEmpty()) {
            Toast.makeText(requireContext(), words.getPut_pin_code(), Toast.LENGTH_SHORT).show();
            return;
        }
        // A mismatched confirmation shows the same pin_incorrect toast as a wrong old PIN.
        if (!newPin.equals(confirmPinField.getText().toString())) {
            Toast.makeText(requireContext(), words.getPin_incorrect(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when all three checks pass; for example, old 1234 correct and new 5678
        // entered twice saves 5678.
        store.setParentPin(newPin);
        dismiss();
    }
}

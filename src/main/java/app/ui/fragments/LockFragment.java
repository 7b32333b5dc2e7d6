/*
 * Shows a dialog without a title bar holding a password entry field and an OK button. newInstance
 * stores a password string in a public field. The entry field accepts at most four characters. OK
 * is wired to a FragmentIndexClickListener with code 8, which is handed this fragment.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.lantaria.player.R;

import listeners.FragmentIndexClickListener;

public class LockFragment extends DialogFragment {

    //callback
    public LockCallback listener;

    //vars
    public String password;

    //xml
    public Button okButton;
    public EditText passwordField;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lock, container, false);

        okButton = (Button) view.findViewById(R.id.btn_ok);
        passwordField = (EditText) view.findViewById(R.id.et_pass);

        // setFilters replaces any filters from the layout; LengthFilter(4) stops input at four
        // characters, so typing 12345 leaves 1234.
        passwordField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        okButton.setOnClickListener(new FragmentIndexClickListener(this, 8));

        return view;
    }

    /**
     * Only password is set here; listener stays null until the caller assigns it.
     */
    public static LockFragment newInstance(String password) {
        LockFragment fragment = new LockFragment();
        fragment.password = password;
        return fragment;
    }

    public interface LockCallback {
        void onConfirm();
        void onCancel();
        void onClear();
    }
}

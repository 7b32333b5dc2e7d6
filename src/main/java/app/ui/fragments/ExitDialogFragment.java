/*
 * Shows a two-button confirmation dialog whose title, message and button labels are set by
 * newInstance. Those four strings sit in public fields and are applied to the views in
 * onCreateView. Cancel is wired to a ClickAdapter with code 8 and OK to a
 * FragmentIndexClickListener with code 7. A BackKeyListener in mode 0 dismisses the dialog on a
 * back key press. ExitCallback declares onConfirm and onCancel; the caller sets listener itself.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lantaria.player.R;

import listeners.ClickAdapter;
import listeners.FragmentIndexClickListener;

public class ExitDialogFragment extends DialogFragment {

    public String        title;
    public String        message;
    public String        okText;
    public String        cancelText;

    //callback
    public ExitCallback listener;

    public TextView      titleView;
    public TextView      messageView;
    public Button        okButton;
    public Button        cancelButton;

    public interface ExitCallback {
        void onConfirm();
        void onCancel();
    }

    /**
     * Only the four strings are set here; listener is left null for the caller to fill in.
     */
    public static ExitDialogFragment newInstance(String title, String msg,
                                                 String okText, String cancelText) {
        ExitDialogFragment frag = new ExitDialogFragment();
        frag.title      = title;
        frag.message    = msg;
        frag.okText     = okText;
        frag.cancelText = cancelText;
        return frag;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Called in onCreate so the style is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exit, container, false);

        // The title goes into the view with id txt_quit and the message into txt_description.
        titleView   = view.findViewById(R.id.txt_quit);
        messageView = view.findViewById(R.id.txt_description);

        titleView.setText(title);
        messageView.setText(message);

        okButton     = view.findViewById(R.id.btn_ok);
        cancelButton = view.findViewById(R.id.btn_cancel);

        // The listeners are handed this fragment, so they can reach its fields and dismiss it.
        cancelButton.setOnClickListener(new ClickAdapter(this, 8));
        okButton.setOnClickListener(new FragmentIndexClickListener(this, 7));


        // Set button text from parameters
        okButton.setText(okText);
        cancelButton.setText(cancelText);

        // Dismiss on back key
        getDialog().setOnKeyListener(new BackKeyListener(this, 0));

        // Focus on cancel by default
        cancelButton.requestFocus();

        return view;
    }
}

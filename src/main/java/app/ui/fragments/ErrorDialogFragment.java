/*
 * Shows an error message in the exit dialog's layout with that layout's cancel button hidden, so
 * OK is the only choice. newInstance fills title and description before any view exists, and
 * onCreateView copies them into the text views. A click dismisses the dialog first and then calls
 * listener.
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

/**
 * An error with a title, a description and OK. Not cancelable unless newInstance says so; OK
 * closes it and tells the listener.
 */
public class ErrorDialogFragment extends DialogFragment implements View.OnClickListener {

    public interface ErrorCallback {
        void onConfirm();
    }

    public String title;
    public String description;
    /**
     * newInstance does not set this field. The caller has to assign it before OK can be pressed,
     * because onClick calls it without a null check.
     */
    public ErrorCallback listener;

    public static ErrorDialogFragment newInstance(String title, String description, boolean cancelable) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        fragment.title = title;
        fragment.description = description;
        fragment.setCancelable(cancelable);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exit, container, false);
        ((TextView) view.findViewById(R.id.txt_quit)).setText(title);
        ((TextView) view.findViewById(R.id.txt_description)).setText(description);
        Button okButton = view.findViewById(R.id.btn_ok);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(this);
        // The shared layout has a cancel button, and hiding it leaves OK alone. OK is then given
        // focus so it starts selected.
        view.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        okButton.requestFocus();
        return view;
    }

    @Override
    public final void onClick(View view) {
        dismiss();
        listener.onConfirm();
    }
}

/*
 * Shows a confirm prompt using the fragment_exit layout: the quit title is hidden, the message is
 * put in the description, and the OK and Cancel buttons get the given labels, with OK focused.
 * This dialog is the single click handler for both buttons.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantaria.player.R;

/**
 * A message with OK and Cancel; the dialog closes on either and tells the listener which.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }

    public String message;
    public String okText;
    public String cancelText;
    /**
     * onClick calls this without a null check, so it must be set.
     */
    public ConfirmListener listener;

    public ConfirmDialog(Context context, String message, String okText, String cancelText, ConfirmListener listener) {
        super(context);
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_exit);
        findViewById(R.id.txt_quit).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txt_description)).setText(message);
        Button okButton = findViewById(R.id.btn_ok);
        Button cancelButton = findViewById(R.id.btn_cancel);
        okButton.setText(okText);
        cancelButton.setText(cancelText);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Starting with focus on OK means the remote's centre key confirms right away.
        okButton.requestFocus();
    }

    @Override
    public void onClick(View view) {
        // dismiss runs before the listener, so the dialog closes even if the listener throws.
        dismiss();
        if (view.getId() == R.id.btn_ok) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}

package fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import api.ApiUtils;

import com.lantaria.player.R;
import com.lantaria.player.models.WordModels;

/**
 * Asks before leaving the movie player. Yes calls onExit; No and Back call onDismiss. Set
 * listener before the dialog is shown.
 */
public class PlayerExitFragment extends DialogFragment implements View.OnClickListener {

    //callback
    public PlayerExitCallback listener;

    //vars
    public WordModels words = new WordModels();

    //xml
    public TextView titleView, messageView;
    public Button okButton, cancelButton;

    public interface PlayerExitCallback {
        void onExit();
        void onDismiss();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exit, container, false);

        words = ApiUtils.getWordModels(requireContext());
        // Same layout as ExitDialogFragment: txt_quit holds the title, txt_description the message.
        titleView = view.findViewById(R.id.txt_quit);
        messageView = view.findViewById(R.id.txt_description);
        okButton = view.findViewById(R.id.btn_ok);
        cancelButton = view.findViewById(R.id.btn_cancel);

        titleView.setText(words.getStop_playback());
        messageView.setText(words.getPlayback_description());
        okButton.setText(words.getStr_yes());
        cancelButton.setText(words.getNo());

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Focus starts on No, so a stray OK press does not stop playback.
        cancelButton.requestFocus();

        return view;
    }

    @Override
    public final void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_ok) {
            listener.onExit();
        } else {
            listener.onDismiss();
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        listener.onDismiss();
    }
}

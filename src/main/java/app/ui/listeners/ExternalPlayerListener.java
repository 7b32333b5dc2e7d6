package app.ui.listeners;

import android.app.Activity;
import android.content.DialogInterface;

import com.lantaria.player.activities.PlayerActivity2;

public class ExternalPlayerListener implements DialogInterface.OnClickListener {

    private final Activity activity;
    private final int position;

    public ExternalPlayerListener(Activity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only a PlayerActivity2 host reacts to the OK button; with any other activity the click
        // does nothing.
        if (activity instanceof PlayerActivity2) {
            ((PlayerActivity2) activity).playWithExternal();
        }
    }
}

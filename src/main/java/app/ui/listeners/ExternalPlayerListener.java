/*
 * Shows the dialog button that opens an app store listing in a browser or store app, by firing a
 * view intent from the given activity. The position passed in at construction picks which listing
 * opens.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class ExternalPlayerListener implements DialogInterface.OnClickListener {

    private final Activity activity;
    /**
     * This is fixed at construction, and onClick ignores the button index it receives, so each
     * instance always opens the same listing.
     */
    private final int position;

    public ExternalPlayerListener(Activity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // position is the player that was not found: 1 opens the VLC store page, 2 the MX Player
        // store page.
        Intent intent = null;
        if (position == 1) {
            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US"));
        } else if (position == 2) {
            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
        }
        activity.startActivity(intent);
    }
}

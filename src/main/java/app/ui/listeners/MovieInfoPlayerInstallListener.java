/*
 * Dialog button handler on the movie info screen that opens a Google Play listing for the external
 * player chosen by playerOption, through an ACTION_VIEW intent started from the activity.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lantaria.player.activities.MovieInfoActivity;

public final class MovieInfoPlayerInstallListener implements DialogInterface.OnClickListener {

    public final MovieInfoActivity activity;
    /**
     * Fixed at construction; the pressed button index w plays no part, only this value picks the
     * page.
     */
    public final int playerOption;

    public MovieInfoPlayerInstallListener(MovieInfoActivity a, int f) {
        this.activity = a;
        this.playerOption = f;
    }

    // Option 1 opens the VLC store page, option 2 the MX Player store page
    @Override
    public final void onClick(DialogInterface d, int w) {
        Intent intent = null;
        if (playerOption == 1) {
            intent = new Intent("android.intent.action.VIEW").setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US"));
        } else if (playerOption == 2) {
            intent = new Intent("android.intent.action.VIEW").setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
        }
        activity.startActivity(intent);
    }
}

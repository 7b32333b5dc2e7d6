/*
 * Dialog button handler on the series info screen that opens an app store page for an external
 * video player; the choice value fixed at construction picks which player.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lantaria.player.activities.SeriesInfoActivity;

public final class PlayerInstallClickListener implements DialogInterface.OnClickListener {
    public final SeriesInfoActivity activity;
    public final int choice;

    public PlayerInstallClickListener(SeriesInfoActivity seriesInfoActivity, int i) {
        this.activity = seriesInfoActivity;
        this.choice = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SeriesInfoActivity seriesInfoActivity = this.activity;
        // The index of the clicked button is ignored, and only the stored choice decides the
        // target.
        int i2 = this.choice;
        Intent intent = null;
        // Only choices 1 and 2 build an intent, each an ACTION_VIEW on one player's store page.
        if (i2 == 1) {
            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US"));
        } else if (i2 == 2) {
            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
        }
        seriesInfoActivity.startActivity(intent);
    }
}

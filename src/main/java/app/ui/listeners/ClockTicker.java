/*
 * Keeps the home screen clock current: each run formats the present time with the pattern from
 * ApiUtils.getTimeFormat, shows it in timeView and posts itself again on the activity's handler.
 */
package app.ui.listeners;

import com.lantaria.player.activities.HomeActivity;

import api.ApiUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ClockTicker implements Runnable {

    public final HomeActivity activity;

    public ClockTicker(HomeActivity a) {
        this.activity = a;
    }

    @Override
    public final void run() {
        String clockFormat = ApiUtils.getTimeFormat(activity);
        SimpleDateFormat formatter = new SimpleDateFormat(clockFormat, Locale.getDefault());
        Date now = new Date();
        String currentTime = formatter.format(now);
        activity.timeView.setText(currentTime);
        // Once posted, the tick repeats every 60 seconds, counted from this run and not from the
        // minute boundary.
        activity.handler.postDelayed(this, 60000L);
    }
}

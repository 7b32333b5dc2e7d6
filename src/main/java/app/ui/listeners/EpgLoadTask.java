package app.ui.listeners;

import android.os.SystemClock;

import com.lantaria.player.activities.LiveActivity;

/**
 * Loads the EPG of streamId once LiveActivity.epgDelay has counted down to 0, one step a
 * second, so quick moves through the channel list ask the panel only for the channel focus stops
 * on. Callers remove the pending task before starting a new one.
 */
public final class EpgLoadTask implements Runnable {
    public final LiveActivity activity;
    public final String streamId;

    public EpgLoadTask(LiveActivity liveActivity, String streamId, int kind) {
        this.activity = liveActivity;
        this.streamId = streamId;
    }

    @Override
    public final void run() {
        activity.handler.removeCallbacks(this);
        if (activity.epgDelay == 0) {
            activity.loadCatchUpEpg(this.streamId);
            return;
        }
        activity.epgDelay--;
        activity.handler.postAtTime(this, SystemClock.uptimeMillis() + 1000);
    }
}

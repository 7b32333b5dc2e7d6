/*
 * A once-a-second tick on the live activity's handler that reposts itself, with the job chosen by
 * mode. Mode 0 counts down numberDelay. At zero it looks up the channel whose number equals
 * numberInput, clears the number overlay, and either plays that channel or sends it to the lock
 * check. Other modes count down hideDelay and hide the control layout at zero, setting
 * controlsState to 2. Both paths keep decrementing and reposting after firing, so the counter
 * drops below zero and the zero test does not match again.
 */
package app.ui.listeners;

import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import com.lantaria.player.activities.LiveActivity;

public final class PlayerTimerTask implements Runnable {
    public final int mode;
    public final LiveActivity activity;

    public PlayerTimerTask(LiveActivity liveActivity, int mode) {
        this.mode = mode;
        this.activity = liveActivity;
    }

    @Override
    public final void run() {
        // Mode 0 applies the typed channel number; any other mode hides the controls.
        if (mode == 0) {
            LiveActivity liveActivity = this.activity;
            // Pending numberTask posts are dropped before the repost at the end, so repeated runs
            // do not stack extra ticks.
            liveActivity.handler.removeCallbacks(liveActivity.numberTask);
            if (liveActivity.numberDelay == 0) {
                liveActivity.selectedChannel = null;
                // The loop does not stop at the first match, so when several channels share a
                // number the last one wins; each num is parsed as an integer.
                for (int i2 = 0; i2 < liveActivity.channels.size(); i2++) {
                    if (Integer.parseInt(liveActivity.channels.get(i2).getNum()) == liveActivity.numberInput) {
                        liveActivity.selectedChannel = liveActivity.channels.get(i2);
                        liveActivity.channelIndex = i2;
                    }
                }
                if (liveActivity.selectedChannel == null) {
                    liveActivity.numberBuffer = "";
                    liveActivity.numberText.setText("");
                    liveActivity.numberText.setVisibility(View.GONE);
                    Toast.makeText(liveActivity, liveActivity.words.getNo_channels(), Toast.LENGTH_SHORT).show();
                } else {
                    liveActivity.numberBuffer = "";
                    liveActivity.numberText.setText("");
                    liveActivity.numberText.setVisibility(View.GONE);
                    // In the group with id all_id the channel's own category decides the lock, and
                    // a locked channel goes to checkChannelLock with 2 as its last argument
                    // instead of playing.
                    if (liveActivity.categories.get(liveActivity.categoryIndex).getId().equalsIgnoreCase("all_id") && liveActivity.isChannelLocked(liveActivity.selectedChannel.getCategory_id(), liveActivity.selectedChannel.getCategory_name())) {
                        liveActivity.checkChannelLock(liveActivity.selectedChannel, liveActivity.channelIndex, 2);
                    } else {
                        liveActivity.playChannel(liveActivity.selectedChannel);
                        liveActivity.channelGrid.setSelectedPosition(liveActivity.channelIndex);
                        // The pending EPG task is removed before catch-up EPG is loaded for the
                        // new currentStreamId.
                        liveActivity.handler.removeCallbacks(liveActivity.epgTask);
                        liveActivity.loadCatchUpEpg(liveActivity.currentStreamId);
                        liveActivity.showChannelInfo(liveActivity.channelIndex);
                        // Controls are shown again only in fullscreen, and the hide countdown is
                        // restarted after its pending tick is removed.
                        if (liveActivity.controlLayout.getVisibility() == View.GONE && liveActivity.fullscreen) {
                            liveActivity.controlLayout.setVisibility(View.VISIBLE);
                        }
                        liveActivity.handler.removeCallbacks(liveActivity.hideControlsTask);
                        liveActivity.scheduleHideControls();
                    }
                }
            }
            liveActivity.numberDelay--;
            // Reposts one second ahead; for example numberDelay 2 skips two ticks (2, then 1) and
            // fires on the third run, when it is 0.
            liveActivity.handler.postAtTime(liveActivity.numberTask, SystemClock.uptimeMillis() + 1000);
            return;
        }
        // Controls hide only when hideDelay is exactly 0 and they are still visible.
        if (activity.hideDelay == 0 && activity.controlLayout.getVisibility() == View.VISIBLE) {
            activity.controlLayout.setVisibility(View.GONE);
            activity.controlsState = 2;
        }
        activity.hideDelay--;
        activity.handler.postAtTime(activity.hideControlsTask, SystemClock.uptimeMillis() + 1000);
    }
}

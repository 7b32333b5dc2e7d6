package handlers;

import com.lantaria.player.activities.LiveCatchActivity;
import com.lantaria.player.models.EPGChannel;

import callbacks.ChannelActionListener;
import common.Unit;

/**
 * Channel column of LiveCatchActivity. Every event records the position (Up at row 0 reads it); a
 * click loads that channel's EPG into the day and programme columns. Long presses do nothing here.
 */
public final class ChannelSelectionHandler implements ChannelActionListener<EPGChannel, Integer, Boolean, Boolean, Unit> {
    public final LiveCatchActivity activity;

    public ChannelSelectionHandler(LiveCatchActivity liveCatchActivity, int kind) {
        this.activity = liveCatchActivity;
    }

    @Override
    public final void invoke(EPGChannel channel, Integer position, Boolean clicked, Boolean toggle) {
        this.activity.channelIndex = position;
        if (clicked) {
            this.activity.loadEpg(channel.getStream_id());
        }
    }
}

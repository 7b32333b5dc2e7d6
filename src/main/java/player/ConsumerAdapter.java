/*
 * Holds two objects and an int for two uses. Built with an activity, index and playlist, it serves
 * as the connect dialog's callback, and ActionCallback later reads those fields back. Built with a
 * reason and two positions, it is a listener event. invoke works only in the second form, because
 * it casts first and second to Player.PositionInfo.
 */
package player;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.ListenerSet;

import com.lantaria.player.activities.ChangePlaylistActivity;
import com.lantaria.player.models.AppInfoModel;

import app.ui.fragments.ConnectFragment;

public final class ConsumerAdapter implements ListenerSet.Event, ConnectFragment.ConnectCallback {
    public final Object first;
    public final Object second;
    public final int type;

    public ConsumerAdapter(ChangePlaylistActivity activity, int index, AppInfoModel.UrlModel urlModel) {
        first = activity;
        type = index;
        second = urlModel;
    }

    /**
     * The reason goes into type and the old and new positions into first and second, matching the
     * casts in invoke.
     */
    public ConsumerAdapter(int reason, Player.PositionInfo oldPosition, Player.PositionInfo newPosition) {
        this.type = reason;
        this.first = oldPosition;
        this.second = newPosition;
    }

    @Override
    public final void invoke(Object o) {
        int reason = type;
        Player.PositionInfo oldPosition = (Player.PositionInfo) first;
        Player.PositionInfo newPosition = (Player.PositionInfo) second;
        Player.Listener listener = (Player.Listener) o;
        // Both overloads are called each time, the reason-only one first.
        listener.onPositionDiscontinuity(reason);
        listener.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }
}

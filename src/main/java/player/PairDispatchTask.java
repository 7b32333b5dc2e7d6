/*
 * Forwards a DRM event to the outer event listener of the owning ForwardingEventListener, passing
 * the pair's Integer and MediaPeriodId. Type 0 reports keys loaded, and any other type reports the
 * session released.
 */
package player;

import com.google.android.exoplayer2.source.MediaSource;

import android.util.Pair;

public final class PairDispatchTask implements Runnable {

    public final MediaSourceList.ForwardingEventListener owner;
    /**
     * pair.first must be an Integer and pair.second a MediaPeriodId, or run throws
     * ClassCastException.
     */
    public final Pair pair;
    public final int type;

    @Override
    public void run() {
        switch (type) {
            case 0:
                MediaSourceList.ForwardingEventListener owner = this.owner;
                Pair pair = this.pair;
                owner.outer.eventListener.onDrmKeysLoaded((Integer) pair.first,
                        (MediaSource.MediaPeriodId) pair.second);
                return;
            default:
                owner = this.owner;
                pair = this.pair;
                owner.outer.eventListener.onDrmSessionReleased((Integer) pair.first,
                        (MediaSource.MediaPeriodId) pair.second);
        }
    }

    public PairDispatchTask(MediaSourceList.ForwardingEventListener owner, Pair pair, int type) {
        this.type = type;
        this.owner = owner;
        this.pair = pair;
    }
}

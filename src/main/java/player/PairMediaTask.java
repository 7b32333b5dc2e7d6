/*
 * Forwards a media load event to the outer event listener of the owning ForwardingEventListener,
 * passing the pair's Integer and MediaPeriodId plus the MediaLoadData. Type 0 reports a downstream
 * format change, and any other type reports discarded upstream data.
 */
package player;

import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import android.util.Pair;

import java.util.Objects;

public final class PairMediaTask implements Runnable {

    public final MediaSourceList.ForwardingEventListener owner;
    public final Pair pair;
    /**
     * Both branches pass this value unchanged as the last argument.
     */
    public final MediaLoadData extra;
    public final int type;

    @Override
    public void run() {
        switch (type) {
            case 0:
                MediaSourceList.ForwardingEventListener owner = this.owner;
                Pair pair = this.pair;
                MediaLoadData extra = this.extra;
                owner.outer.eventListener.onDownstreamFormatChanged((Integer) pair.first,
                        (MediaSource.MediaPeriodId) pair.second, extra);
                return;
            default:
                owner = this.owner;
                pair = this.pair;
                extra = this.extra;
                MediaSourceEventListener listener = owner.outer.eventListener;
                int window = (Integer) pair.first;
                MediaSource.MediaPeriodId mediaId = (MediaSource.MediaPeriodId) pair.second;
                // Only the discard branch checks the period id, so a null second element throws
                // NullPointerException here before the listener is called.
                Objects.requireNonNull(mediaId);
                listener.onUpstreamDiscarded(window, mediaId, extra);
        }
    }

    public PairMediaTask(MediaSourceList.ForwardingEventListener owner, Pair pair, MediaLoadData extra, int type) {
        this.type = type;
        this.owner = owner;
        this.pair = pair;
        this.extra = extra;
    }
}
